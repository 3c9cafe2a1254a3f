/*
 * Sends a form-encoded POST with Commons HttpClient and returns the whole response body as one
 * string. Connect and read timeouts are 10 seconds, the default retry handler is installed, and
 * the given charset is used both to encode the request and to decode the reply.
 */
package com.fenrotro.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.params.HttpMethodParams;

public class HttpClientUtil {

    public static String post(String url, NameValuePair[] data, String encode) throws HttpException, IOException {
        // 创建HttpClient实例对象
        HttpClient client=new HttpClient();
        client.getHttpConnectionManager().getParams().setConnectionTimeout(10000);
        client.getHttpConnectionManager().getParams().setSoTimeout(10000);

        client.getParams().setParameter(HttpMethodParams.HTTP_CONTENT_CHARSET, encode);
        client.getParams().setParameter(HttpMethodParams.RETRY_HANDLER, new DefaultHttpMethodRetryHandler());

        //使用POST方法
        PostMethod method = new PostMethod(url);
        method.addRequestHeader("Content-Type", "application/x-www-form-urlencoded;charset=" + encode);

        method.setRequestBody(data);

        //Get Http Result
        StringBuffer res = new StringBuffer();

        try {
            // The HTTP status is not checked, so an error page's body is returned just like a
            // successful one.
            client.executeMethod(method);

            InputStream is = method.getResponseBodyAsStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, encode));
            String line = "";
            // readLine drops line terminators, so a multi-line body comes back joined with no
            // separators.
            while((line=reader.readLine()) != null){
                res.append(line);
            }
        } catch (Exception e) {
            System.out.println("******error:" + e.toString());
            e.printStackTrace();
            // The exception is rethrown so callers see it; finally still releases the connection
            // first.
            throw e;
        } finally {
            //释放连接
            method.releaseConnection();
        }
        return res.toString();
    }

}
