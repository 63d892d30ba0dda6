/*
 * Callback pair that OKHttp calls with result data or an error text.
 */
package com.chinaums.yesrunnerPlugin.controller.http;

public interface ResponseListener {
    void onResponses(String responses);
    void onError(String error);
}
