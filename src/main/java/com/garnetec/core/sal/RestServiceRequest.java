/*
 * Builds one HTTP request on top of OkHttp and reports its outcome to registered listeners.
 * Callers give the endpoint and method to the constructor. They then add headers, query
 * parameters, a body (raw bytes, multipart, or JSON built from queries) and optional timeouts, and
 * call send. send builds an OkHttp Request with buildRequest and picks one of two shared clients,
 * which are created lazily and all use one static connection pool. It derives a per-call client
 * when a timeout differs from the default, enqueues the call, and turns the callback into a
 * RestServiceRequestResult for every listener. The built Request is kept, so the URL and body
 * helpers show what was sent; before send they rebuild the URL from the current parameters.
 */
package com.garnetec.core.sal;

import android.os.Looper;

import com.garnetec.core.configuration.AppConfigurationManager;
import com.garnetec.core.queries.BaseQuery;
import com.garnetec.core.sal.dto.RestServiceRequestResult;
import com.garnetec.core.sal.utils.ServiceQueryConverter;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.NetworkUtils;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nonnull;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.ConnectionPool;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * A mutable builder for a single request; each send rebuilds the Request from the current fields
 * and replaces the stored call.
 */
public final class RestServiceRequest implements Cloneable {
    private static final String TAG = RestServiceRequest.class.getSimpleName();

    /**
     * Negative codes mark local failures, so they cannot collide with HTTP status codes, which are
     * positive.
     */
    public static final int IO_ERROR_CODE = -2;
    public static final int UNAVAILABLE_NETWORK_ERROR_CODE = -3;
    public static final int TIMEOUT_ERROR_CODE = -1;

    /**
     * Defaults are in seconds; send compares the effective timeouts against them to decide whether
     * a derived client is needed.
     */
    private static final int DEFAULT_CONNECTION_TIMEOUT = 10;
    private static final int DEFAULT_TIMEOUT = 30;
    private static final int MAX_IDLE_CONNECTIONS = 30;

    /**
     * Zero means unset and is resolved lazily to a default by the getters, as are negative values.
     */
    private int timeout;
    private int connectionTimeout;

    /**
     * Shared by every client built here and by clients derived via newBuilder, which copies the
     * pool; it keeps up to 30 idle connections for 10 seconds each.
     */
    private static ConnectionPool connectionPool = new ConnectionPool(MAX_IDLE_CONNECTIONS, 10, TimeUnit.SECONDS);
    /**
     * Null until send; the URL and body helpers check it to choose between the sent request and a
     * rebuilt URL.
     */
    private Request request;
    /**
     * Held so cancelRequest can reach the in-flight call.
     */
    private Call requestCall;

    private URL requestEndpoint;
    private HttpMethod requestMethod = HttpMethod.Get;
    /**
     * HashMap iteration order is unspecified, so the order of headers and query parameters in the
     * built request is not the insertion order.
     */
    private Map<String, String> requestHeaders = new HashMap<>();
    private Map<String, String> requestParameters = new HashMap<>();
    /**
     * Each value becomes a repeated key, e.g. ids -> {"1","2"} yields ?ids=1&ids=2.
     */
    private Map<String, String[]> requestArrayParameters = new HashMap<>();
    private byte[] requestContent;
    private RequestBody requestMultipartContent;
    private MediaType requestContentType;
    private BaseQuery query = null;
    private List<BaseQuery> queries;
    private boolean isBodyQuery = false;
    /**
     * The concurrent queue lets the callback thread iterate while other threads add or clear
     * listeners; its iterator does not throw on concurrent change.
     */
    private LinkedBlockingQueue<RequestListener> listeners = new LinkedBlockingQueue<>();
    /**
     * Selects which shared client send uses; see getOrCreateClient.
     */
    private boolean withoutHeaders = false;

    /**
     * Created on first use and reused by every instance afterwards.
     */
    private static OkHttpClient okHttpClient;
    private static OkHttpClient okHttpClientWithoutHeaders;

    public RestServiceRequest(@Nonnull URL requestEndpoint, @Nonnull HttpMethod requestMethod) {
        this.requestEndpoint = requestEndpoint;
        this.requestMethod = requestMethod;
    }

    @Override
    public RestServiceRequest clone() {
        try {
            return (RestServiceRequest) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError();
        }
    }

    @Nonnull
    public RestServiceRequest addHeaders(@Nonnull Map<String, String> headers) {
        // Existing keys are overwritten; each key is sent as a single header in buildRequest.
        requestHeaders.putAll(headers);
        return this;
    }

    @Nonnull
    public RestServiceRequest addHeader(@Nonnull String key, @Nonnull String value) {
        requestHeaders.put(key, value);
        return this;
    }

    @Nonnull
    public RestServiceRequest addParameters(@Nonnull Map<String, String> parameters) {
        requestParameters.putAll(parameters);
        return this;
    }

    @Nonnull
    public RestServiceRequest addParameter(@Nonnull String key, @Nonnull String value) {
        requestParameters.put(key, value);
        return this;
    }

    public void removeParameter(@Nonnull String key) {
        if (requestParameters.containsKey(key)) {
            requestParameters.remove(key);
        }
    }

    /**
     * A later call with the same key replaces the whole array rather than appending.
     */
    public RestServiceRequest addArrayParameter(String key, String[] value) {
        requestArrayParameters.put(key, value);
        return this;
    }

    /**
     * Raw content is only used when a content type is also set; otherwise buildRequest falls back
     * to multipart or an empty body.
     */
    public RestServiceRequest setContent(byte[] data) {
        requestContent = data;
        return this;
    }

    public void setMultipartContent(RequestBody body) {
        requestMultipartContent = body;
    }

    public RestServiceRequest setContentType(MediaType contentType) {
        requestContentType = contentType;
        return this;
    }

    public RestServiceRequest setAcceptEncoding() {
        return this;
    }

    /**
     * Values of zero or less fall back to the default in getTimeout.
     */
    public RestServiceRequest setTimeout(int timeout) {
        this.timeout = timeout;
        return this;
    }

    public RestServiceRequest setConnectionTimeout(int connectionTimeout) {
        this.connectionTimeout = connectionTimeout;
        return this;
    }

    /**
     * Only logs when called on the main thread; the network work itself is asynchronous either
     * way.
     */
    public void send() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            GarnetecLogger.logInfo(TAG, "Send network request from UI thread!");
        }
        // buildRequest returns null only for a null endpoint. Listeners are then told of a failure
        // without any network call, and notifyListeners hands them a blank failure with an empty
        // endpoint string.
        request = buildRequest();
        if (request == null) {
            RestServiceRequestResult result = new RestServiceRequestResult();
            result.setSuccess(false);
            result.setWebException("Exception without message");
            notifyListeners(result);
            return;
        }
        // Each non-default timeout derives a new client that keeps the shared pool and
        // interceptors, so the shared clients keep their defaults. For example, setTimeout(60)
        // gives 60 s read and write timeouts while connect stays at 10 s.
        OkHttpClient client = getOrCreateClient(withoutHeaders);

        if (getConnectionTimeout() != DEFAULT_CONNECTION_TIMEOUT) {
            client = client
                    .newBuilder()
                    .connectTimeout(getConnectionTimeout(), TimeUnit.SECONDS)
                    .build();
        }

        if (getTimeout() != DEFAULT_TIMEOUT) {
            client = client
                    .newBuilder()
                    .writeTimeout(getTimeout(), TimeUnit.SECONDS)
                    .readTimeout(getTimeout(), TimeUnit.SECONDS)
                    .build();
        }

        // Logs pool usage such as "Idle connection count:3/30" on every send.
        GarnetecLogger.logInfo("Connection pool debug", "\n" +
                "Idle connection count:" + connectionPool.idleConnectionCount() + "/" + MAX_IDLE_CONNECTIONS + "\n" +
                "Connection count:" + connectionPool.connectionCount()
        );

        requestCall = client.newCall(request);
        // Enqueued through the Firebase Performance wrapper so the call is traced; send returns at
        // once, and the callbacks run on OkHttp's dispatcher thread, not the main thread.
        FirebasePerfOkHttpClient.enqueue(requestCall, new Callback() {

            // One result object per send, filled by whichever callback runs.
            RestServiceRequestResult result = new RestServiceRequestResult();

            @Override
            public void onFailure(Call call, IOException e) {

                // Timeouts are checked first, so a timeout while offline still reports -1. An
                // unknown host or no network reports -3 with no message, and any other failure,
                // including cancellation, reports -2.
                if (e instanceof SocketTimeoutException) {
                    result.setResponseCode(TIMEOUT_ERROR_CODE);
                    result.setWebException(e.getMessage() != null ?
                                            e.getMessage() : "Socket timeout exception");
                } else if (e instanceof UnknownHostException
                        || !NetworkUtils.getInstance().isNetworkAvailable()) {
                    result.setResponseCode(UNAVAILABLE_NETWORK_ERROR_CODE);
                } else {
                    result.setResponseCode(IO_ERROR_CODE);
                    result.setWebException(e.getMessage() != null ?
                                            e.getMessage() : "Exception without message");
                }
                result.setSuccess(false);
                notifyListeners(result);
            }

            @Override
            public void onResponse(Call call, final Response response) {
                // isSuccessful is true only for 2xx codes; other codes still reach listeners with
                // their body and code.
                result.setSuccess(response.isSuccessful());

                try {
                    result.setHeaders(response.headers());
                    // string() reads the whole body into memory and closes it. If it fails, the
                    // headers already stored stay, and the result becomes -2 with success false.
                    result.setResponse(response.body().string());
                    result.setResponseCode(response.code());
                    // The HTTP reason phrase is stored here even for successful responses.
                    result.setWebException(response.message());
                } catch (IOException e) {
                    result.setResponseCode(IO_ERROR_CODE);
                    result.setSuccess(false);
                    result.setWebException(e.getMessage());
                    notifyListeners(result);
                    return;
                }

                notifyListeners(result);
            }
        });
    }

    /**
     * Returns the shared client for the chosen mode, building it on first use from the common
     * default builder.
     */
    private static OkHttpClient getOrCreateClient(boolean withoutHeaders)
    {
        if (withoutHeaders)
        {
            if (okHttpClientWithoutHeaders == null)
            {
                // strips the headers OkHttp adds by default before the request goes out
                okHttpClientWithoutHeaders = getDefaultOkHttpBuilder()
                        .addNetworkInterceptor(new Interceptor() {
                            // As a network interceptor it runs after OkHttp has added its own
                            // headers, so the removals reach the wire; an application interceptor
                            // would run too early to see them.
                            @Override
                            public Response intercept(Chain chain) throws IOException {
                                Request request = chain.request();

                                Request.Builder builder = request.newBuilder()
                                        .removeHeader("Accept-Encoding")
                                        .removeHeader("User-Agent")
                                        .removeHeader("Content-Type")
                                        .removeHeader("Connection");

                                request = builder.build();

                                return chain.proceed(request);
                            }
                        })
                        .build();
            }
            return okHttpClientWithoutHeaders;
        }
        else
        {
            if (okHttpClient == null)
            {
                okHttpClient = getDefaultOkHttpBuilder().build();
            }
            return okHttpClient;
        }
    }

    /**
     * BASIC logging writes only the request line and the response status, size and duration, not
     * headers or bodies.
     */
    private static OkHttpClient.Builder getDefaultOkHttpBuilder() {
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String s) {
                GarnetecLogger.logInfo(TAG, s);
            }
        });
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
        return new OkHttpClient.Builder()
                .connectionPool(connectionPool)
                .connectTimeout(DEFAULT_CONNECTION_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .addInterceptor(httpLoggingInterceptor);
    }

    /**
     * Builds the URL first, then adds headers, then chooses the body. Content plus type wins, then
     * multipart, then an empty body without a media type, because OkHttp requires a body for POST
     * and PUT. Get ignores the body, and Update is sent as PUT.
     */
    public Request buildRequest() {
        if (requestEndpoint == null) {
            return null;
        }

        Request.Builder builder = new Request.Builder();

        HttpUrl.Builder urlBuilder = HttpUrl.get(requestEndpoint).newBuilder();
        for (Map.Entry<String, String> entry : requestParameters.entrySet()) {
            // addQueryParameter percent-encodes keys and values.
            urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
        }
        for (Map.Entry<String, String[]> entry : requestArrayParameters.entrySet()) {
            for (String value : entry.getValue()) {
                urlBuilder.addQueryParameter(entry.getKey(), value);
            }
        }
        builder.url(urlBuilder.build());

        for (Map.Entry<String, String> entry : requestHeaders.entrySet()) {
            builder.addHeader(entry.getKey(), entry.getValue());
        }

        RequestBody body;
        if (requestContent != null && requestContentType != null) {
            body = RequestBody.create(requestContentType, requestContent);
        } else if (requestMultipartContent != null) {
            body = requestMultipartContent;
        } else {
            body = RequestBody.create(null, new byte[]{});
        }

        Request request = null;
        switch (requestMethod) {
            case Get: request = builder.build(); break;
            case Post: request = builder.post(body).build(); break;
            case Delete: request = builder.delete(body).build(); break;
            case Update: request = builder.put(body).build(); break;
        }

        return request;
    }

    public void setWithoutHeaders(boolean value)
    {
        withoutHeaders = value;
    }

    /**
     * Adds JSON Content-Type and Accept headers plus a language header from the configuration; if
     * the configuration is not initialized, no header is added.
     */
    public void setDefaultJsonPostHeaders() {
        if (AppConfigurationManager.isInitialized()) {
            addHeaders(new HashMap<String, String>() {{
                put("Content-Type", "application/json");
                put("Accept", "application/json");
                put("X-Garnetec-Language", AppConfigurationManager.getInstance().getSelectedLanguage());
            }});
        }
    }

    public String getRequestFullUrlWithBody() {
        if (request == null) {
            Request.Builder builder = new Request.Builder();

            HttpUrl.Builder urlBuilder = HttpUrl.get(requestEndpoint).newBuilder();
            for (Map.Entry<String, String> entry : requestParameters.entrySet()) {
                urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
            }
            for (Map.Entry<String, String[]> entry : requestArrayParameters.entrySet()) {
                for (String value : entry.getValue()) {
                    urlBuilder.addQueryParameter(entry.getKey(), value);
                }
            }
            builder.url(urlBuilder.build());

            StringBuilder fullUrlWithQueryBuilder = new StringBuilder();
            fullUrlWithQueryBuilder.append(builder.build().url());
            if (isBodyQuery() && query != null) {
                fullUrlWithQueryBuilder.append(ServiceQueryConverter.convertToRequestBody(query));
            }

            return fullUrlWithQueryBuilder.toString();
        }

        StringBuilder fullUrlWithQueryBuilder = new StringBuilder();
        fullUrlWithQueryBuilder.append(request.url());

        if (isBodyQuery()) {
            fullUrlWithQueryBuilder.append(ServiceQueryConverter.convertToRequestBody(query));
        }

        return fullUrlWithQueryBuilder.toString();
    }

    /**
     * Produces "METHOD url". Before send, the temporary builder is never given a method, so the
     * prefix is GET whatever requestMethod holds.
     */
    @Nonnull
    public String getRequestFullUrl() {
        String url;
        if (request == null) {
            Request.Builder builder = new Request.Builder();

            HttpUrl.Builder urlBuilder = HttpUrl.get(requestEndpoint).newBuilder();
            for (Map.Entry<String, String> entry : requestParameters.entrySet()) {
                urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
            }
            for (Map.Entry<String, String[]> entry : requestArrayParameters.entrySet()) {
                for (String value : entry.getValue()) {
                    urlBuilder.addQueryParameter(entry.getKey(), value);
                }
            }
            builder.url(urlBuilder.build());
            url = builder.build().method() + " " + builder.build().url().toString();
        } else {
            url = request.method() + " " + request.url().toString();
        }

        return url;
    }

    /**
     * Reflects only the query set by setBodyQuery(BaseQuery); the string overload and the batch
     * setter leave query unchanged.
     */
    @Nonnull
    public String getRequestBody() {
        if (request == null) {
            if (isBodyQuery() && query != null) {
                return ServiceQueryConverter.convertToRequestBody(query);
            }
        } else {
            if (isBodyQuery()) {
                return ServiceQueryConverter.convertToRequestBody(query);
            }
        }

        return "";
    }

    @Nonnull
    public Map<String, String> getRequestParameters() {
        // Returns the live map, so a caller's changes affect the next buildRequest.
        return requestParameters;
    }

    @Nonnull
    public RestServiceRequest addListener(@Nonnull RequestListener listener) {
        listeners.add(listener);
        return this;
    }

    @Nonnull
    public RestServiceRequest clearListener() {
        listeners.clear();
        return this;
    }

    /**
     * Every listener receives the endpoint string and the shared result. With a null endpoint,
     * each gets a fresh failure-only result keyed by an empty string. Listeners stay registered,
     * so a second send notifies them again.
     */
    private void notifyListeners(@Nonnull RestServiceRequestResult result) {
        RestServiceRequestResult notifyResult = result;

        Iterator<?> iterator = listeners.iterator();
        RequestListener listener;
        while (iterator.hasNext()) {
            listener = (RequestListener) iterator.next();
            if (requestEndpoint != null) {
                listener.requestResult(requestEndpoint.toString(), result);
            } else {
                notifyResult = new RestServiceRequestResult() {{
                    setSuccess(false);
                }};
                listener.requestResult("", notifyResult);
            }
        }
    }

    public BaseQuery getQuery() {
        return query;
    }

    public boolean isBodyQuery() {
        return isBodyQuery;
    }

    /**
     * Marks the request as a body query even for a null query. An empty conversion leaves any
     * earlier content and type in place.
     */
    public void setBodyQuery(BaseQuery query) {
        this.query = query;

        isBodyQuery = true;
        if (query != null) {
            String stringQuery = ServiceQueryConverter.convertToRequestBody(query);
            if (!stringQuery.isEmpty()) {
                this.setContentType(MediaType.parse("application/json; charset=utf-8"));
                this.setContent(stringQuery.getBytes());
            }

            // getIsCount is a nullable Boolean, and null counts as false. The added count=true
            // parameter stays even if a later query has no count flag.
            if (query.getIsCount() != null && query.getIsCount()) {
                requestParameters.put("count", String.valueOf(true));
            }
        }
    }

    /**
     * Joins the converted queries into a JSON array, e.g. two queries give "[{...},{...}]". An
     * empty or null list leaves the content untouched but still sets isBodyQuery.
     */
    public void setBatchBodyQuery(List<BaseQuery> queries) {
        this.queries = queries;

        isBodyQuery = true;
        if (queries != null && queries.size() > 0) {
            StringBuilder resultQueryBuilder = new StringBuilder();
            resultQueryBuilder.append("[");
            for (BaseQuery query : queries) {
                String stringQuery = ServiceQueryConverter.convertToRequestBody(query);
                resultQueryBuilder.append(stringQuery);
                resultQueryBuilder.append(",");
            }

            // For a non-empty list the loop always ends with a comma, so this removes that
            // trailing separator before the closing bracket.
            if (resultQueryBuilder.lastIndexOf(",") == resultQueryBuilder.length() - 1) {
                resultQueryBuilder.deleteCharAt(resultQueryBuilder.length() - 1);
            }
            resultQueryBuilder.append("]");

            this.setContentType(MediaType.parse("application/json; charset=utf-8"));
            this.setContent(resultQueryBuilder.toString().getBytes());
        }
    }

    /**
     * Sets only content and type, so getRequestBody and getRequestFullUrlWithBody do not include
     * this string.
     */
    public void setBodyQuery(String stringQuery) {
        this.setContentType(MediaType.parse("application/json; charset=utf-8"));
        this.setContent(stringQuery.getBytes());
    }

    public int getTimeout() {
        // Normalizes lazily and stores the result, e.g. setTimeout(0) or setTimeout(-5) reads back
        // as 30.
        if (timeout <= 0) {
            timeout = DEFAULT_TIMEOUT;
        }
        return timeout;
    }

    public int getConnectionTimeout() {
        // Same rule as getTimeout, with 10 as the default.
        if (connectionTimeout <= 0) {
            connectionTimeout = DEFAULT_CONNECTION_TIMEOUT;
        }
        return connectionTimeout;
    }

    public void cancelRequest() {
        // A no-op before send. Canceling an enqueued call makes OkHttp call onFailure with an
        // IOException, which is mapped to -2 unless the network is unavailable.
        if (requestCall != null && !requestCall.isCanceled()) {
            requestCall.cancel();
        }
    }

}
