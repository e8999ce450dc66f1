// Stand-in for the embedded browser engine's browser, frame, message router and request context.
package org.cef.browser

import org.cef.CefClient
import org.cef.handler.CefMessageRouterHandlerAdapter
import org.cef.handler.CefRenderHandlerAdapter
import java.awt.event.KeyEvent
import java.awt.event.MouseEvent
import java.awt.event.MouseWheelEvent

interface CefBrowser {
  val url: String?
  val renderHandler: CefRenderHandlerAdapter?
  fun createImmediately()
  fun loadURL(url: String)
  fun stopLoad()
  fun wasResized(width: Int, height: Int)
  fun updateDensity(density: Double) {}
  fun setWindowlessFrameRate(frameRate: Int) {}
  fun setFocus(enable: Boolean)
  fun setCloseAllowed()
  fun sendKeyEvent(e: KeyEvent)
  fun sendMouseEvent(e: MouseEvent)
  fun sendMouseWheelEvent(e: MouseWheelEvent)
  fun createDeveloperToolsBrowser(client: CefClient): CefBrowser
  fun close(force: Boolean)
  fun dispose() {}
}

interface CefFrame {
  val url: String?
  val name: String?
  fun executeJavaScript(code: String, url: String?, line: Int)
}

/** Passes JavaScript queries made through [CefMessageRouterConfig.jsQueryFunction] to handlers. */
class CefMessageRouter private constructor(val config: CefMessageRouterConfig) {
  class CefMessageRouterConfig(val jsQueryFunction: String, val jsCancelFunction: String)

  private val handlers = ArrayList<CefMessageRouterHandlerAdapter>()

  fun addHandler(handler: CefMessageRouterHandlerAdapter, first: Boolean): Boolean {
    if (first) handlers.add(0, handler) else handlers += handler
    return true
  }

  fun removeHandler(handler: CefMessageRouterHandlerAdapter): Boolean = handlers.remove(handler)

  fun dispose() = handlers.clear()

  companion object {
    @JvmStatic
    fun create(config: CefMessageRouterConfig): CefMessageRouter = CefMessageRouter(config)
  }
}

class CefRequestContext private constructor() {
  companion object {
    @JvmStatic
    fun getGlobalContext(): CefRequestContext = CefRequestContext()

    @JvmStatic
    fun createContext(handler: Any?): CefRequestContext = CefRequestContext()
  }
}
