/*
 * Bridges CEF off-screen rendering to Compose. Each onPaint turns the pixel buffer into a Skia
 * raster image held in observable state. CEF's size and scale queries are answered from
 * browserSize and density, which callers in this package set. contentImage uses referential
 * equality, so every new frame counts as a change.
 */
package fleet.plugins.jcef.frontend

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.referentialEqualityPolicy
import androidx.compose.runtime.setValue
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntSize
import java.awt.Point
import java.awt.Rectangle
import java.nio.ByteBuffer
import kotlin.math.ceil
import org.cef.browser.CefBrowser
import org.cef.handler.CefRenderHandlerAdapter
import org.cef.handler.CefScreenInfo
import org.jetbrains.skia.Image
import org.jetbrains.skia.ImageInfo

/**
 * Returns the backing array when there is one. Otherwise it copies the remaining bytes, which
 * advances the buffer's position.
 */
private fun ByteBuffer.toByteArray(): ByteArray {
  return if (hasArray()) {
    array()
  } else {
    val result = ByteArray(remaining())
    get(result)
    result
  }
}

class FleetCefRenderHandler : CefRenderHandlerAdapter() {

  var browserSize by mutableStateOf(IntSize.Zero)
    internal set
  var contentImage by mutableStateOf(null as Image?, referentialEqualityPolicy())
    private set
  internal var density: Density = Density(1f, 1f)

  override fun onPaint(browser: CefBrowser, popup: Boolean, dirtyRects: Array<out Rectangle>, buffer: ByteBuffer, width: Int, height: Int) {
    // Premultiplied N32 with minimal row bytes means tightly packed rows of width*4 bytes.
    val imageInfo = ImageInfo.makeN32Premul(width, height)
    contentImage = Image.makeRaster(imageInfo, buffer.toByteArray(), imageInfo.minRowBytes)
  }

  override fun getScreenInfo(browser: CefBrowser, screenInfo: CefScreenInfo): Boolean {
    val scale = getDeviceScaleFactor(browser)
    val bounds = getViewRect(browser)
    screenInfo.Set(scale, 32, 4, false, bounds, bounds)
    return true
  }

  override fun getDeviceScaleFactor(browser: CefBrowser): Double {
    return density.density.toDouble()
  }

  override fun getViewRect(browser: CefBrowser): Rectangle {
    val scale = getDeviceScaleFactor(browser)
    // Converts pixels to CEF view units. For example, 1000x600 at density 2 gives 500x300, and
    // 1000 at density 1.5 gives ceil(666.7), which is 667.
    return Rectangle(0, 0, ceil(browserSize.width / scale).toInt(), ceil(browserSize.height / scale).toInt())
  }

  override fun getScreenPoint(browser: CefBrowser, viewPoint: Point): Point {
    // View coordinates are returned unchanged as screen coordinates.
    return viewPoint
  }
}
