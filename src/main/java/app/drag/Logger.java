/*
 * Hands out Channel objects that write to Android's log under one fixed tag; each forTag call
 * makes a new Channel.
 */
package app.drag;

import android.util.Log;

/**
 * The app's log: one channel a tag.
 */
public final class Logger
{
    private Logger()
    {
    }

    public static Channel forTag(String tag)
    {
        return new Channel(tag);
    }

    public static final class Channel
    {
        private final String tag;

        Channel(String tag)
        {
            this.tag = tag;
        }

        public void debug(String message)
        {
            // String.valueOf logs a null message as the text "null".
            Log.d(tag, String.valueOf(message));
        }

        public void error(String message)
        {
            Log.e(tag, String.valueOf(message));
        }

        public void error(Throwable throwable, String message)
        {
            Log.e(tag, String.valueOf(message), throwable);
        }
    }
}
