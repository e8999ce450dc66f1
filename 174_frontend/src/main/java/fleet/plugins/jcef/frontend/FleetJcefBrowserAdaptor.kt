package fleet.plugins.jcef.frontend

import androidx.compose.ui.unit.Density
import java.awt.event.KeyEvent
import java.awt.event.MouseEvent
import java.awt.event.MouseWheelEvent
import org.cef.CefClient
import org.cef.browser.CefBrowser
import org.cef.browser.CefBrowserFactory
import org.cef.browser.CefRequestContext
import org.cef.browser.executeJavaScript

class FleetJcefBrowserAdaptor private constructor(
  private val backendBrowser: CefBrowser,
  override val renderHandler: FleetCefRenderHandler,
  private val renderHandlerFactory: () -> FleetCefRenderHandler,
) : CefBrowser {
  constructor(
    client: CefClient,
    url: String?,
    requestContext: CefRequestContext?,
    renderHandlerFactory: () -> FleetCefRenderHandler,
  ) : this(client, url, requestContext, renderHandlerFactory, renderHandlerFactory())

  private constructor(
    client: CefClient,
    url: String?,
    requestContext: CefRequestContext?,
    renderHandlerFactory: () -> FleetCefRenderHandler,
    renderHandler: FleetCefRenderHandler,
  ) : this(CefBrowserFactory.createOffScreen(client, url, requestContext, renderHandler), renderHandler, renderHandlerFactory)

  override val url: String?
    get() = backendBrowser.url

  override fun createImmediately() = backendBrowser.createImmediately()

  override fun loadURL(url: String) = backendBrowser.loadURL(url)

  override fun stopLoad() = backendBrowser.stopLoad()

  override fun wasResized(width: Int, height: Int) = backendBrowser.wasResized(width, height)

  override fun updateDensity(density: Double) = backendBrowser.updateDensity(density)

  fun updateDensity(density: Density) {
    if (renderHandler.density == density) return
    renderHandler.density = density
    backendBrowser.updateDensity(density.density.toDouble())
  }

  override fun setWindowlessFrameRate(frameRate: Int) = backendBrowser.setWindowlessFrameRate(frameRate)

  override fun setFocus(enable: Boolean) = backendBrowser.setFocus(enable)

  override fun setCloseAllowed() = backendBrowser.setCloseAllowed()

  override fun sendKeyEvent(e: KeyEvent) = backendBrowser.sendKeyEvent(e)

  override fun sendMouseEvent(e: MouseEvent) = backendBrowser.sendMouseEvent(e)

  override fun sendMouseWheelEvent(e: MouseWheelEvent) = backendBrowser.sendMouseWheelEvent(e)

  override fun createDeveloperToolsBrowser(client: CefClient): FleetJcefBrowserAdaptor {
    val devToolsRenderHandler = renderHandlerFactory()
    return FleetJcefBrowserAdaptor(backendBrowser.createDeveloperToolsBrowser(client), devToolsRenderHandler, renderHandlerFactory)
  }

  override fun close(force: Boolean) = backendBrowser.close(force)

  override fun dispose() = backendBrowser.dispose()

  fun executeJavaScript(code: String, url: String?, line: Int) {
    backendBrowser.executeJavaScript(code, url, line)
  }
}
