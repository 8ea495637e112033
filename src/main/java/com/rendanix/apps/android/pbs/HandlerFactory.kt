package com.rendanix.apps.android.pbs

import android.os.Build
import android.os.Handler
import android.os.Looper
import kotlinx.coroutines.android.asCoroutineDispatcher

object HandlerFactory {

    /**
     * Creates a [Handler] for [looper], an asynchronous one when [async] is set.
     */
    @JvmStatic
    @Suppress("DEPRECATION")
    fun createHandler(looper: Looper, async: Boolean): Handler {
        if (async) {
            // From API 28 the static createAsync factory is used, looked up by reflection. A
            // lookup failure here is not caught.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val method = Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java)
                return method.invoke(null, looper) as Handler
            }

            // Below API 28 the hidden (Looper, Callback, boolean) constructor is tried. If it is
            // missing, the code falls through to a plain handler.
            try {
                val constructor =
                    Handler::class.java.getDeclaredConstructor(
                        Looper::class.java,
                        Handler.Callback::class.java,
                        Boolean::class.javaPrimitiveType)
                // Passes a null callback and true for the async flag.
                return constructor.newInstance(looper, null, true)
            } catch (ignored: NoSuchMethodException) {
                // Hidden constructor absent. Fall through to create a normal handler.
            }
        }
        return Handler(looper)
    }

    init {
        try {
            // Any Throwable here is swallowed, so initializing this object never fails.
            createHandler(Looper.getMainLooper(), true).asCoroutineDispatcher()
        } catch (throwable: Throwable) {
            // Construction failures are ignored.
        }
    }
}
