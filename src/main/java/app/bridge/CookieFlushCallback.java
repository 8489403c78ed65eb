/*
 * Receives a Boolean from a CookieManager operation. It flushes the cookie store to persistent
 * storage only when the value is true, then passes the same value on to the ReminderCallback
 * either way.
 */
package app.bridge;

import android.webkit.CookieManager;
import android.webkit.ValueCallback;

public final class CookieFlushCallback implements ValueCallback {
    public final CookieManager cookieManager;
    public final ReminderCallback callback;

    public CookieFlushCallback(CookieManager cookieManager, ReminderCallback reminderCallback) {
        this.cookieManager = cookieManager;
        this.callback = reminderCallback;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        boolean stored = ((Boolean) obj).booleanValue();
        if (stored) {
            this.cookieManager.flush();
        }
        this.callback.invoke(Boolean.valueOf(stored));
    }
}
