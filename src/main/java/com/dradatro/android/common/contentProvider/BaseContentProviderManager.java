/*
 * Subclasses supply begin, commit and rollback, and they run each ContentProviderManagerOperation
 * through execute. execute only calls the operation's own execute method, on the caller's thread.
 * The operation stores its outcome with setResult, and callers read it afterwards with getResult,
 * which stays null until it is set. closeCursor accepts null.
 */
package com.dradatro.android.common.contentProvider;

import android.database.Cursor;

/**
 * Base of the data layers over a content provider: the provider's transaction commands and the
 * operations that run against it, each handing back one result.
 */
public abstract class BaseContentProviderManager {

	protected abstract void begin();

	protected abstract void commit();

	protected abstract void rollback();

	protected void closeCursor(Cursor cursor) {
		if (cursor != null) {
			cursor.close();
		}
	}

	protected <T> void execute(ContentProviderManagerOperation<T> operation) {
		operation.execute();
	}

	public abstract static class ContentProviderManagerOperation<T> {
		private T result;

		public abstract void execute();

		protected void setResult(T result) {
			this.result = result;
		}

		public T getResult() {
			return result;
		}
	}
}
