package com.newrelic.agent.android.instrumentation;

import com.google.gson.Gson;

/**
 * Stand-in for New Relic's instrumentation, which is not served: calls straight through to Gson.
 */
public final class GsonInstrumentation
{
    private GsonInstrumentation()
    {
    }

    public static String toJson(Gson gson, Object object)
    {
        return gson.toJson(object);
    }

    public static <T> T fromJson(Gson gson, String json, Class<T> type)
    {
        return gson.fromJson(json, type);
    }
}
