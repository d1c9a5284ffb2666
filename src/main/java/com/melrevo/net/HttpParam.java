/*
 * Holds everything needed to issue one network request: endpoint, transport choice, callback, key,
 * method, encryption flag, timeout, headers, URL parameters and three body forms. HttpParamBuilder
 * in the same package fills the protected fields, and setEncrypt is the one public setter. Getters
 * convert or merge fields for the sending code. Unset fields give HTTP rather than socket, method
 * code 1, and zero timeout and encrypt.
 */
package com.melrevo.net;

import android.text.TextUtils;

import com.melrevo.log.ZGLog;
import com.melrevo.utils.CommonUtils;

import java.util.Map;

public class HttpParam {
    protected String uri;                               // 接口参数: URI
    protected boolean useSocket;                        // 接入方参数: 是否使用Socket
    protected INetworkListener listener;                // 接入方参数: 网络请求回调
    protected String privateKey;                        // 接入方参数: 接入方私钥
    protected MethodType methodType;                    // 接入方参数: 请求方法类型 (GET或POST)
    protected int encrypt;                              // 接入方参数: 请求加密标识
    protected int timeoutMs;                            // 接入方参数: 请求超时时间(毫秒)
    protected Map<String, Object> headers;              // Http参数: 请求headers
    protected Map<String, Object> urlParams;            // Http参数: URL后缀参数
    protected Map<String, Object> bodyParams;           // Http参数: body中kv形式的参数
    protected String strBody;                           // Http参数: body中字符串直传参数
    protected byte[] byteBody;                          // Http参数: body中二进制流直传参数

    public String getFullUrlByUri(){
        // Without a URI there is no URL to build, so null is returned even when parameters exist.
        if (TextUtils.isEmpty(uri)) {
            return null;
        }
        String strParams = CommonUtils.mergeMap2UrlParam(urlParams);
        // A null or empty merged parameter string leaves the URI unchanged.
        if(TextUtils.isEmpty(strParams)){
            return uri;
        }
        StringBuilder url = new StringBuilder();
        url.append(uri);
        if(uri.contains("?")){
            if(uri.endsWith("?")){
                url.append(strParams);
            }else if(uri.endsWith("&")){
                url.append(strParams);
            }else{
                url.append("&").append(strParams);
            }
        }else{
            url.append("?").append(strParams);
        }
        return url.toString();
    }

    /**
     * GET返回0，其余返回1
     */
    public int getMethodType() {
        // Any value other than GET, including an unset null, maps to 1.
        if (methodType == MethodType.GET) {
            return 0;
        }else{
            return 1;
        }
    }

    public boolean isHttp() {
        // useSocket defaults to false, so a request is HTTP unless the builder set otherwise.
        return !useSocket;
    }

    public int getInitialTimeoutMs(){
        return timeoutMs;
    }

    public int getEncrypt(){
        return encrypt;
    }

    public void setEncrypt(int encrypt){
        this.encrypt = encrypt;
    }

    /**
     * 获取KV形式的请求参数
     */
    public Map<String, String> getUrlParamsWithStrMap() {
        return CommonUtils.convertObjMap2StrMap(urlParams);
    }

    /**
     * 获取KV形式的headers
     */
    public Map<String, String> getHeadersWithStrMap() {
        return CommonUtils.convertObjMap2StrMap(headers);
    }

    /**
     * 获取KV形式的body参数
     */
    public Map<String, Object> getBodyParams(){
        return bodyParams;
    }

    /**
     * 获取拼接成字符串的body参数
     */
    public String getBodyParams2Str(){
        // Unlike getBodyParams, this flattens the body map with the same merge used for URL
        // parameters and logs the result.
        String body = CommonUtils.mergeMap2UrlParam(bodyParams);
        ZGLog.i("HttpParam", "MapBody: " + body);
        return body;
    }

    /**
     * 获取直传的字符串请求body
     */
    public String getStrBody(){
        ZGLog.i("HttpParam", "StrBody: " + strBody);
        return strBody;
    }

    /**
     * 获取直传的二进制流请求body
     */
    public byte[] getByteBody(){
        // Concatenating an array into a string logs its type and identity hash, not its contents.
        ZGLog.i("HttpParam", "ByteBody: " + byteBody);
        return byteBody;
    }

    /**
     * 获取请求回调
     */
    public INetworkListener getListener() {
        return listener;
    }

    /**
     * 获取私钥
     */
    public String getPrivateKey() {
        return privateKey;
    }
}
