/*
 * Collects a request's url, params, headers and cache settings through chained setters. execute
 * resolves each cache setting against the OkHttpUtils defaults, finds the callback's type argument
 * by reflection and builds the OkHttp request. Depending on the cache mode, a kept answer is
 * delivered without a call, or the call is enqueued. The answer's body is read whole, parsed with
 * fastjson into that type, kept unless the mode is NO_CACHE, and posted through the delivery.
 * Network failures can fall back to the kept answer; HTTP and parse errors go to onError.
 */
package com.evmedor.raha.httputils.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.parser.deserializer.ObjectDeserializer;
import com.alibaba.fastjson.util.ParameterizedTypeImpl;
import com.evmedor.raha.httputils.OkHttpUtils;
import com.evmedor.raha.httputils.cache.CacheMode;
import com.evmedor.raha.httputils.callback.ResponseCallBack;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * One request being built: url, tag, form/query params in the order given, headers, and the cache
 * settings. execute sends it and delivers the parsed answer to the callback on the main thread.
 */
public abstract class BaseRequest<T> {

    protected final String url;
    protected Object tag;
    /**
     * Insertion order is kept, so the query string, the form and the default cache key list params
     * in the order first given. Setting a key again replaces its value in place.
     */
    protected final Map<String, String> params = new LinkedHashMap<>();
    protected final Map<String, String> headers = new LinkedHashMap<>();
    protected CacheMode cacheMode;
    protected String cacheKey;
    /**
     * Long.MIN_VALUE marks the time as unset, so zero or negative values the caller gives are used
     * rather than replaced by the default.
     */
    protected long cacheTime = Long.MIN_VALUE;

    protected BaseRequest(String url) {
        this.url = url;
    }

    public BaseRequest<T> tag(Object tag) {
        this.tag = tag;
        return this;
    }

    /** A null value is sent as an empty one. */
    public BaseRequest<T> params(String key, String value) {
        params.put(key, value == null ? "" : value);
        return this;
    }

    public BaseRequest<T> headers(String key, String value) {
        headers.put(key, value == null ? "" : value);
        return this;
    }

    public BaseRequest<T> cacheMode(CacheMode mode) {
        this.cacheMode = mode;
        return this;
    }

    public BaseRequest<T> cacheKey(String key) {
        this.cacheKey = key;
        return this;
    }

    public BaseRequest<T> cacheTime(long ms) {
        this.cacheTime = ms;
        return this;
    }

    /** The OkHttp request for the current url, params and headers. */
    protected abstract Request buildRequest();

    /**
     * Starts the builder that buildRequest uses, with every header from the map, and with the tag
     * only when one was set.
     */
    protected Request.Builder newBuilder() {
        Request.Builder b = new Request.Builder();
        for (Map.Entry<String, String> h : headers.entrySet()) {
            b.header(h.getKey(), h.getValue());
        }
        if (tag != null) {
            b.tag(tag);
        }
        return b;
    }

    /**
     * send captures the wildcard's type argument as E, so the parsed value goes back to the
     * callback under its own type.
     */
    public void execute(ResponseCallBack<?> callback) {
        send(callback);
    }

    private <E> void send(final ResponseCallBack<E> callback) {
        final OkHttpUtils utils = OkHttpUtils.getInstance();
        final CacheMode mode = cacheMode != null ? cacheMode : utils.getCacheMode();
        final long maxAge = cacheTime != Long.MIN_VALUE ? cacheTime : utils.getCacheTime();
        final String key = cacheKey != null ? cacheKey : url + "?" + params;
        final Type type = responseType(callback);
        // Built before any cache lookup or call, so in the subclasses shown a url OkHttp cannot
        // parse throws IllegalArgumentException from execute itself rather than reaching onError.
        final Request request = buildRequest();

        // Cache-first mode: when getCache gives a body for the key and max age, it is parsed and
        // delivered with isFromCache true and a null response, and no call is made.
        if (mode == CacheMode.IF_NONE_CACHE_REQUEST) {
            String cached = utils.getCache(key, maxAge);
            if (cached != null) {
                try {
                    final E value = parse(cached, type);
                    utils.getDelivery().post(() -> callback.onResponse(true, value, request, null));
                    return;
                } catch (RuntimeException ignored) {
                    // an unreadable kept answer is asked for again
                }
            }
        }

        utils.getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Only REQUEST_FAILED_READ_CACHE answers a failed call from the kept body. If none
                // is kept or it does not parse, the error below is delivered.
                if (mode == CacheMode.REQUEST_FAILED_READ_CACHE) {
                    String cached = utils.getCache(key, maxAge);
                    if (cached != null) {
                        try {
                            final E value = parse(cached, type);
                            utils.getDelivery().post(() -> callback.onResponse(true, value, call.request(), null));
                            return;
                        } catch (RuntimeException ignored) {
                            // fall through to the error
                        }
                    }
                }
                utils.getDelivery().post(() -> callback.onError(false, call, null, e));
            }

            @Override
            public void onResponse(Call call, Response raw) {
                String body;
                Response response;
                // The body is read into a string and closed here, then replaced by an in-memory
                // copy with the same content type. This keeps the response passed to either
                // callback readable. A missing body becomes an empty string.
                try (ResponseBody rb = raw.body()) {
                    body = rb == null ? "" : rb.string();
                    response = raw.newBuilder()
                            .body(ResponseBody.create(body, rb == null ? null : rb.contentType()))
                            .build();
                } catch (IOException e) {
                    // A failed read is handled like a failed call, so the cache fallback also
                    // applies.
                    onFailure(call, e);
                    return;
                }
                // A status outside 200-299 goes to onError with the readable response and an
                // IOException whose message is, for example, HTTP 404. The body is neither parsed
                // nor kept.
                if (!response.isSuccessful()) {
                    final Response errorResponse = response;
                    utils.getDelivery().post(() -> callback.onError(false, call, errorResponse,
                            new IOException("HTTP " + errorResponse.code())));
                    return;
                }
                final E value;
                try {
                    // Any RuntimeException from parsing, such as fastjson rejecting the text, is
                    // delivered as an error with the response attached.
                    value = parse(body, type);
                } catch (RuntimeException e) {
                    utils.getDelivery().post(() -> callback.onError(false, call, response, e));
                    return;
                }
                // Only a body that parsed is kept. An empty body parses to null and is kept too,
                // so a later cache hit also delivers null.
                if (mode != CacheMode.NO_CACHE) {
                    utils.putCache(key, body);
                }
                utils.getDelivery().post(() -> callback.onResponse(false, value, call.request(), response));
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static <E> E parse(String body, Type type) {
        // An empty body gives a null value rather than an error.
        if (body == null || body.isEmpty()) {
            return null;
        }
        // A String type gets the raw text, with no JSON parsing.
        if (type == String.class) {
            return (E) body;
        }
        // SupportNonPublicField lets fastjson fill non-public fields. The shared config changes
        // how Object-typed values come out.
        return (E) JSON.parseObject(body, type, UNTYPED_AS_MAP, Feature.SupportNonPublicField);
    }

    /** An answer's untyped content (T = Object) that is a JSON object comes out as a map, as the callers read it. */
    private static final ParserConfig UNTYPED_AS_MAP = new ParserConfig();

    static {
        // Where the target type is Object, the value is parsed generically, and a top-level JSON
        // object is copied into a HashMap. Arrays and scalars are returned as parsed, and objects
        // nested inside the map stay JSONObjects.
        UNTYPED_AS_MAP.putDeserializer(Object.class, new ObjectDeserializer() {
            @Override
            @SuppressWarnings("unchecked")
            public <O> O deserialze(com.alibaba.fastjson.parser.DefaultJSONParser parser, Type type, Object fieldName) {
                Object value = parser.parse(fieldName);
                return (O) (value instanceof JSONObject ? new HashMap<>((JSONObject) value) : value);
            }

            @Override
            public int getFastMatchToken() {
                return 0;
            }
        });
    }

    /**
     * The callback's type argument, looked up along its superclasses; type variables of generic
     * subclasses in between are replaced by what the concrete class gives them.
     */
    private static Type responseType(Object callback) {
        // vars records, for each generic class passed on the way up, what its type parameters
        // stand for. Take class A extends B<List<String>> and B<X> extends ResponseCallBack<X>. At
        // A, X maps to List<String>; at B, the argument X resolves to List<String>, which is
        // returned.
        Map<TypeVariable<?>, Type> vars = new HashMap<>();
        Class<?> c = callback.getClass();
        while (c != null && c != Object.class) {
            Type t = c.getGenericSuperclass();
            if (t instanceof ParameterizedType) {
                ParameterizedType p = (ParameterizedType) t;
                Class<?> raw = (Class<?>) p.getRawType();
                Type[] args = p.getActualTypeArguments();
                if (raw == ResponseCallBack.class) {
                    return resolve(args[0], vars);
                }
                TypeVariable<?>[] params = raw.getTypeParameters();
                // Each argument is resolved against variables already known from lower classes
                // before it is recorded for the class above.
                for (int i = 0; i < params.length; i++) {
                    vars.put(params[i], resolve(args[i], vars));
                }
            }
            c = c.getSuperclass();
        }
        // Reached when no superclass names ResponseCallBack with type arguments, such as a raw
        // subclass; the body is then parsed as Object.
        return Object.class;
    }

    private static Type resolve(Type t, Map<TypeVariable<?>, Type> vars) {
        if (t instanceof TypeVariable) {
            Type r = vars.get(t);
            // A variable that nothing below binds resolves to Object.
            return r != null ? r : Object.class;
        }
        if (t instanceof ParameterizedType) {
            ParameterizedType p = (ParameterizedType) t;
            Type[] args = p.getActualTypeArguments().clone();
            for (int i = 0; i < args.length; i++) {
                args[i] = resolve(args[i], vars);
            }
            // Rebuilt so nested variables resolve too. In the example above, Map<String, X>
            // becomes Map<String, List<String>>.
            return new ParameterizedTypeImpl(args, p.getOwnerType(), p.getRawType());
        }
        return t;
    }
}
