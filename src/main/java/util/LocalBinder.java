/*
 * A Binder subclass that keeps a final reference to the service it was constructed with.
 */
package util;

import android.os.Binder;

/**
 * The binder a local service hands to the clients that bind it; it holds the service.
 */
public class LocalBinder<T>
extends Binder
{
    private final T service;

    public LocalBinder(T service) {
        this.service = service;
    }
}
