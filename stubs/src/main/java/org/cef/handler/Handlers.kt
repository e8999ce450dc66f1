// Stand-in for the embedded browser engine's handler interfaces and adapters.
package org.cef.handler

import org.cef.CefApp
import org.cef.browser.CefBrowser
import org.cef.browser.CefFrame
import org.cef.callback.CefCallback
import org.cef.callback.CefQueryCallback
import org.cef.misc.BoolRef
import org.cef.misc.IntRef
import org.cef.misc.StringRef
import org.cef.network.CefRequest
import org.cef.network.CefResponse
import java.awt.Point
import java.awt.Rectangle
import java.nio.ByteBuffer

open class CefAppHandlerAdapter(val args: Array<String>?) {
  open fun stateHasChanged(state: CefApp.CefAppState) {}
}

fun interface CefAppStateHandler {
  fun stateHasChanged(state: CefApp.CefAppState)
}

interface CefLifeSpanHandler {
  fun onAfterCreated(browser: CefBrowser) {}
  fun onBeforeClose(browser: CefBrowser) {}
}

open class CefLifeSpanHandlerAdapter : CefLifeSpanHandler

interface CefLoadHandler {
  enum class ErrorCode(val code: Int) { ERR_NONE(0), ERR_FAILED(-2), ERR_ABORTED(-3), ERR_INVALID_URL(-300), ERR_CONNECTION_REFUSED(-102), ERR_NAME_NOT_RESOLVED(-105) }

  fun onLoadingStateChange(browser: CefBrowser, isLoading: Boolean, canGoBack: Boolean, canGoForward: Boolean) {}
  fun onLoadStart(browser: CefBrowser, frame: CefFrame, transitionType: String) {}
  fun onLoadEnd(browser: CefBrowser, frame: CefFrame, httpStatusCode: Int) {}
  fun onLoadError(browser: CefBrowser, frame: CefFrame, errorCode: ErrorCode, errorText: String, failedUrl: String) {}
}

open class CefLoadHandlerAdapter : CefLoadHandler

open class CefMessageRouterHandlerAdapter {
  open fun onQuery(browser: CefBrowser?, frame: CefFrame?, queryId: Long, request: String?, persistent: Boolean, callback: CefQueryCallback?): Boolean = false
  open fun onQueryCanceled(browser: CefBrowser?, frame: CefFrame?, queryId: Long) {}
}

/** Screen size and scale reported to the engine. */
class CefScreenInfo {
  var deviceScaleFactor: Double = 1.0
  var depth: Int = 32
  var depthPerComponent: Int = 8
  var isMonochrome: Boolean = false
  var rect: Rectangle = Rectangle()
  var availableRect: Rectangle = Rectangle()

  fun Set(deviceScaleFactor: Double, depth: Int, depthPerComponent: Int, isMonochrome: Boolean, rect: Rectangle, availableRect: Rectangle) {
    this.deviceScaleFactor = deviceScaleFactor
    this.depth = depth
    this.depthPerComponent = depthPerComponent
    this.isMonochrome = isMonochrome
    this.rect = rect
    this.availableRect = availableRect
  }
}

open class CefRenderHandlerAdapter {
  open fun getViewRect(browser: CefBrowser): Rectangle = Rectangle(0, 0, 1, 1)
  open fun getScreenInfo(browser: CefBrowser, screenInfo: CefScreenInfo): Boolean = false
  open fun getScreenPoint(browser: CefBrowser, viewPoint: Point): Point = viewPoint
  open fun getDeviceScaleFactor(browser: CefBrowser): Double = 1.0
  open fun onPaint(browser: CefBrowser, popup: Boolean, dirtyRects: Array<out Rectangle>, buffer: ByteBuffer, width: Int, height: Int) {}
}

interface CefResourceHandler {
  fun processRequest(request: CefRequest, callback: CefCallback): Boolean
  fun getResponseHeaders(response: CefResponse, responseLength: IntRef, redirectUrl: StringRef)
  fun readResponse(dataOut: ByteArray, bytesToRead: Int, bytesRead: IntRef, callback: CefCallback): Boolean
  fun cancel() {}
}

open class CefResourceHandlerAdapter : CefResourceHandler {
  override fun processRequest(request: CefRequest, callback: CefCallback): Boolean = false
  override fun getResponseHeaders(response: CefResponse, responseLength: IntRef, redirectUrl: StringRef) {}
  override fun readResponse(dataOut: ByteArray, bytesToRead: Int, bytesRead: IntRef, callback: CefCallback): Boolean = false
}

interface CefResourceRequestHandler {
  fun getResourceHandler(browser: CefBrowser, frame: CefFrame, request: CefRequest): CefResourceHandler? = null
}

open class CefResourceRequestHandlerAdapter : CefResourceRequestHandler

open class CefRequestHandlerAdapter {
  open fun onBeforeBrowse(browser: CefBrowser, frame: CefFrame, request: CefRequest, userGesture: Boolean, isRedirect: Boolean): Boolean = false
  open fun onOpenURLFromTab(browser: CefBrowser, frame: CefFrame, targetUrl: String, isUserGesture: Boolean): Boolean = false
  open fun getResourceRequestHandler(
    browser: CefBrowser, frame: CefFrame, request: CefRequest, isNavigation: Boolean, isDownload: Boolean,
    requestInitiator: String, disableDefaultHandling: BoolRef,
  ): CefResourceRequestHandler? = null
}
