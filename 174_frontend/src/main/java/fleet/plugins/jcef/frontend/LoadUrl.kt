/*
 * Runs an action on a JCEF browser and suspends until a temporary load handler sees the first load
 * end or load error from any frame, throwing LoadErrorException on error. The handler is removed
 * in finally, whether the wait ends normally, with an error or by cancellation.
 */
package fleet.plugins.jcef.frontend

import fleet.util.AtomicRef

import java.util.concurrent.atomic.AtomicBoolean

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

import kotlinx.coroutines.suspendCancellableCoroutine

import org.cef.browser.CefBrowser
import org.cef.browser.CefFrame
import org.cef.handler.CefLoadHandler
import org.cef.handler.CefLoadHandlerAdapter

/**
 * Returns once the first load event after starting this navigation fires.
 */
suspend fun JcefBrowser.loadUrl(url: String) {
    performWithLoadEndHandler { it.browser.loadURL(url) }
}

suspend fun JcefBrowser.performWithLoadEndHandler(content: (JcefBrowser) -> Unit) {
    // Holds the handler so finally can remove it; it stays null if the coroutine ends before
    // registration.
    val handlerReference: AtomicRef<CefLoadHandlerAdapter> = AtomicRef()
    try {
        suspendCancellableCoroutine<Unit> { cancellableContinuation ->
            val handlerAdapter = object : CefLoadHandlerAdapter() {
                // Only the first load event resumes the continuation
                private val wasCalled = AtomicBoolean(false)
                override fun onLoadEnd(browser: CefBrowser, frame: CefFrame, httpStatusCode: Int) {
                    if (wasCalled.compareAndSet(false, true)) {
                        cancellableContinuation.resume(Unit)
                    }
                }

                override fun onLoadError(
                    browser: CefBrowser,
                    frame: CefFrame,
                    errorCode: CefLoadHandler.ErrorCode,
                    errorText: String,
                    failedUrl: String
                ) {
                    if (wasCalled.compareAndSet(false, true)) {
                        cancellableContinuation.resumeWithException(LoadErrorException(errorCode, errorText, failedUrl))
                    }
                }
            }
            handlerReference.set(handlerAdapter)
            // Registered before content runs, so a load that ends at once is still caught.
            client.addLoadHandler(browser, handlerAdapter)
            content(this)
        }
    } finally {
        handlerReference.get()?.let { client.removeLoadHandler(browser, it) }
    }
}
