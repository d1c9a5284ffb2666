/*
 * Collects request settings through chained setters, each writing straight into the one HttpParam
 * created with the builder and returning the builder. getHttpParam hands out that same object
 * rather than a copy, so setter calls made afterwards still change it. Maps and arrays are stored
 * by reference.
 */
package com.melrevo.net;

import java.util.Map;

/**
 * 组装HttpParam的builder
 */
public class HttpParamBuilder {
    private final HttpParam param = new HttpParam();

    public HttpParamBuilder setUri(String url){
        param.uri = url;
        return this;
    }
    public HttpParamBuilder setMethodType(MethodType methodType){
        param.methodType = methodType;
        return this;
    }
    public HttpParamBuilder setHttpType(boolean isHttp){
        // Stored inverted: passing true clears useSocket, which isHttp then reports as true.
        param.useSocket = !isHttp;
        return this;
    }
    public HttpParamBuilder setEncrypt(int encrypt){
        param.encrypt = encrypt;
        return this;
    }
    public HttpParamBuilder setTimeoutMs(int ms){
        param.timeoutMs = ms;
        return this;
    }
    public HttpParamBuilder setHeaders(Map<String, Object> headers){
        param.headers = headers;
        return this;
    }
    public HttpParamBuilder setUrlParams(Map<String, Object> urlParams){
        param.urlParams = urlParams;
        return this;
    }
    public HttpParamBuilder setBodyParams(Map<String, Object> bodyParams){
        param.bodyParams = bodyParams;
        return this;
    }
    public HttpParamBuilder setStrBody(String body){
        param.strBody = body;
        return this;
    }
    public HttpParamBuilder setByteBody(byte[] body){
        param.byteBody = body;
        return this;
    }
    public HttpParamBuilder setListener(INetworkListener listener){
        param.listener = listener;
        return this;
    }
    public HttpParamBuilder setPrivateKey(String privateKey){
        param.privateKey = privateKey;
        return this;
    }

    /**
     * Repeated calls return the same instance, so one builder yields one request object.
     */
    public HttpParam getHttpParam(){
        return param;
    }
}
