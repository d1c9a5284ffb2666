/*
 * Checks getFullUrlByUri with one URL parameter, q = "a b&c", which is form-encoded as a+b%26c. It
 * is joined with ? or &, depending on whether the URI already has a query, and a trailing ? or &
 * is reused rather than doubled.
 */
package com.melrevo.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpParamTest {

    private static String url(String uri) {
        return new HttpParamBuilder().setUri(uri)
                .setUrlParams(Collections.<String, Object>singletonMap("q", "a b&c")).getHttpParam().getFullUrlByUri();
    }

    @Test
    public void urlParamsJoinTheUriEncoded() {
        assertEquals("http://h/p?q=a+b%26c", url("http://h/p"));
        assertEquals("http://h/p?x=1&q=a+b%26c", url("http://h/p?x=1"));
        assertEquals("http://h/p?q=a+b%26c", url("http://h/p?"));
        assertEquals("http://h/p?x=1&q=a+b%26c", url("http://h/p?x=1&"));
        // An empty URI gives null rather than a bare query string.
        assertNull(url(""));
        assertEquals("http://h/p", new HttpParamBuilder().setUri("http://h/p").getHttpParam().getFullUrlByUri());
    }
}
