package com.garnetec.core.sal.dto;

import okhttp3.Headers;

/**
 * Outcome of one request: success (a 2xx status), the response body, the HTTP status or one of the
 * negative error codes of RestServiceRequest, the status message or exception text, and the
 * response headers.
 */
public class RestServiceRequestResult {
    private boolean success;
    private String response;
    private int responseCode;
    private String webException;
    private Headers headers;

    public RestServiceRequestResult() {
    }

    public boolean getSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public String getWebException() {
        return webException;
    }

    public void setWebException(String webException) {
        this.webException = webException;
    }

    public Headers getHeaders() {
        return headers;
    }

    public void setHeaders(Headers headers) {
        this.headers = headers;
    }
}
