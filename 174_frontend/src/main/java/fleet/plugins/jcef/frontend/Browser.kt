/*
 * Creates a browser and suspends until CEF reports that it exists. A temporary life-span handler
 * resumes the coroutine on onAfterCreated and cancels it on onBeforeClose. The handler is removed
 * afterwards, whether the wait completed or was cancelled.
 */
package fleet.plugins.jcef.frontend

import fleet.util.AtomicRef
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import org.cef.browser.CefBrowser
import org.cef.browser.CefRequestContext
import org.cef.handler.CefLifeSpanHandler
import org.cef.handler.CefLifeSpanHandlerAdapter

private suspend fun JcefBrowserClient.createBrowser(url: String? = null, requestContext: CefRequestContext? = null, renderHandlerFactory: () -> FleetCefRenderHandler): FleetJcefBrowserAdaptor = FleetJcefBrowserAdaptor(
  backendClient, url, requestContext, renderHandlerFactory
).also { browser ->
  createBrowserImmediately(this, browser)
}

public suspend fun createBrowserImmediately(client: JcefBrowserClient, browser: CefBrowser): Unit {
  // Shared so that the normal exit path and the cancellation callback can both find the same
  // handler to remove.
  val handlerReference = AtomicRef<CefLifeSpanHandler>()
  suspendCancellableCoroutine<Unit> { continuation ->
    val handler = object : CefLifeSpanHandlerAdapter() {
      override fun onAfterCreated(browser: CefBrowser) {
        continuation.resume(Unit)
      }

      override fun onBeforeClose(browser: CefBrowser) {
        // stop waiting if the browser closes before creation completes
        continuation.cancel()
      }
    }
    handlerReference.set(handler)
    // Registered before createImmediately so that onAfterCreated cannot fire unobserved.
    client.addLifeSpanHandler(browser, handler)
    continuation.invokeOnCancellation {
      val handlerNow = handlerReference.get() ?: return@invokeOnCancellation
      client.removeLifeSpanHandler(browser, handlerNow)
    }
    browser.createImmediately()
  }
  // Only reached on normal resume, because a cancelled wait throws and removes the handler in the
  // callback instead.
  val handler = handlerReference.get() ?: return
  client.removeLifeSpanHandler(browser, handler)
}
