// Stand-in for the embedded browser engine's factory of off-screen browsers. No engine is bundled
// here, so no browser can be created.
package org.cef.browser

import org.cef.CefClient
import org.cef.handler.CefRenderHandlerAdapter

object CefBrowserFactory {
  @JvmStatic
  fun createOffScreen(
    client: CefClient,
    url: String?,
    context: CefRequestContext?,
    renderHandler: CefRenderHandlerAdapter,
  ): CefBrowser = throw UnsupportedOperationException("No embedded browser engine is available")
}
