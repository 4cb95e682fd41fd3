package com.newrelic.agent.android.instrumentation;

import android.os.AsyncTask;

import java.util.concurrent.Executor;

/**
 * Stand-in for New Relic's instrumentation, which is not served: calls straight through to AsyncTask.
 */
public final class AsyncTaskInstrumentation
{
    private AsyncTaskInstrumentation()
    {
    }

    @SafeVarargs
    public static <Params, Progress, Result> AsyncTask<Params, Progress, Result> executeOnExecutor(
            AsyncTask<Params, Progress, Result> task, Executor executor, Params... params)
    {
        return task.executeOnExecutor(executor, params);
    }
}
