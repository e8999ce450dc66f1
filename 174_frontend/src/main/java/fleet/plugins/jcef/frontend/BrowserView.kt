/*
 * Creates entities that own a JcefBrowser and renders such a browser inside Compose. On creation,
 * a dedicated job disposes the browser when either the plugin scope's job completes or the entity
 * is disposed. The public Browser composable pushes density, frame rate and focus to the browser,
 * then delegates to a private Browser. That private Browser reports the laid-out size to the
 * render handler and paints its latest content image. Private helpers turn key, mouse and wheel
 * input into AWT events for the CefBrowser and mirror consumption or choose whether input keeps
 * propagating.
 */
package fleet.plugins.jcef.frontend

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.asComposeImageBitmap
import androidx.compose.ui.input.pointer.PointerEvent
import androidx.compose.ui.layout.layout
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntSize
import fleet.compose.foundation.input.InputEvent
import fleet.compose.theme.density
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.onDispose
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import java.awt.event.KeyEvent
import java.awt.event.MouseEvent
import java.awt.event.MouseWheelEvent
import kotlinx.coroutines.Job
import kotlinx.coroutines.job
import elnovia.ElnoviaContext
import elnovia.model.CommonTrigger
import elnovia.model.Propagate
import elnovia.ui.core.boundary
import elnovia.ui.core.screenPropertySubscription
import elnovia.ui.withModifier
import elnovia.windowManagement.extensions.ScreenPropertyKeys
import org.cef.browser.CefBrowser
import org.jetbrains.skia.Bitmap

private val logger: KLogger = KLoggers.logger(JcefBrowserEntity::class)
/**
 * Multiplier handed to withAdjustedScrollFactor for every forwarded wheel event.
 */
private const val MouseWheelScrollFactor: Int = 8

suspend fun PluginScope.createJcefBrowserEntity(browserId: BrowserId): JcefBrowserEntity {
  // Overload that builds a fresh JcefBrowser and registers it with the given id.
  val browser = JcefBrowser.create()
  return createJcefBrowserEntity(browser, browserId)
}

suspend fun PluginScope.createJcefBrowserEntity(browser: JcefBrowser, browserId: BrowserId): JcefBrowserEntity = change {
  // The entity is created inside a change transaction, storing both the browser and its id as
  // attributes.
  val entity = new(JcefBrowserEntity) {
    it[JcefBrowserEntity.browserAttr] = browser
    it[JcefBrowserEntity.idAttr] = browserId
  }
  val scope = this@createJcefBrowserEntity
  // The browser lives until either the plugin scope ends or the entity is disposed
  val ourJob = Job().also {
    it.invokeOnCompletion { browser.dispose() }
  }
  scope.coroutineContext.job.invokeOnCompletion {
    ourJob.cancel()
  }.also { handle -> ourJob.invokeOnCompletion { handle.dispose() } }
  entity.onDispose(scope) { ourJob.cancel() }
  entity
}

/**
 * Copy and SelectAll chords return STOP without reaching the browser. Other chords, entered text
 * and unmapped input send their original AWT event. Any other input kind returns CONTINUE
 * untouched.
 */
private fun handleKeyEvent(browser: CefBrowser, inputEvent: InputEvent): Propagate {
  val awtKeyEvent = when (inputEvent) {
    is InputEvent.KeymapChord -> {
      if (inputEvent.triggers.contains(CommonTrigger.Copy)) {
        return Propagate.STOP
      }
      if (inputEvent.triggers.contains(CommonTrigger.SelectAll)) {
        return Propagate.STOP
      }
      inputEvent.originalEvent
    }
    is InputEvent.TextEntered -> {
      inputEvent.originalEvent
    }
    is InputEvent.UnmappedInput -> {
      inputEvent.originalEvent
    }
    else -> {
      null
    }
  }
  awtKeyEvent ?: return Propagate.CONTINUE
  browser.sendKeyEvent(awtKeyEvent)
  // After sending, navigation keys and Enter stop propagation while everything else continues; for
  // example VK_PAGE_DOWN yields STOP and a letter key yields CONTINUE.
  return when (awtKeyEvent.keyCode) {
    KeyEvent.VK_UP,
    KeyEvent.VK_DOWN,
    KeyEvent.VK_LEFT,
    KeyEvent.VK_RIGHT,
    KeyEvent.VK_KP_UP,
    KeyEvent.VK_KP_DOWN,
    KeyEvent.VK_KP_LEFT,
    KeyEvent.VK_KP_RIGHT,
    KeyEvent.VK_PAGE_DOWN,
    KeyEvent.VK_PAGE_UP,
    KeyEvent.VK_HOME,
    KeyEvent.VK_END,
    KeyEvent.VK_ENTER,
    KeyEvent.VK_BEGIN,
    -> Propagate.STOP
    else -> Propagate.CONTINUE
  }
}

@Composable
fun ElnoviaContext.Browser(browserEntity: JcefBrowserEntity, modifier: Modifier = Modifier) {
  val browser = browserEntity.browser.browser
  val currentDensity = density
  // Runs on every recomposition, so density changes reach the browser without extra wiring.
  browser.updateDensity(currentDensity)

  val displayRefreshRate = screenPropertySubscription(ScreenPropertyKeys.refreshRate)!!
  // A forced frame rate takes priority; otherwise the display's refresh rate is used, e.g. no
  // forced value and a 60 Hz display gives 60.
  var frameRate = JcefBrowser.obtainForcedFrameRate()
  val forced = frameRate != null
  if (frameRate == null) frameRate = displayRefreshRate.value
  if (logger.isInfoEnabled) logger.info("Setting up browser frame rate to $frameRate (forced=$forced, display=${displayRefreshRate.value})")
  browser.setWindowlessFrameRate(frameRate)
  boundary {
    val focusRequester = remember { FocusRequester() }
    withModifier(
      modifier = Modifier
        .focusRequester(focusRequester)
        .onFocusChanged { state ->
          when {
            // Gaining focus forwards focus to the browser, while losing it clears focusTarget
            // instead of unfocusing the browser.
            state.hasFocus -> {
              browser.setFocus(true)
            }
            else -> {
              focusTarget = null
            }
          }
        },
    ) {
      Browser(
        modifier = modifier,
        browser = browser
      )
    }
  }
}


@Composable
private fun ElnoviaContext.Browser(
  modifier: Modifier = Modifier,
  browser: FleetJcefBrowserAdaptor,
) {
  Canvas(
    modifier = modifier.fillMaxSize()
      .layout { measurable, constraints ->
        val placeable = measurable.measure(constraints)
        // Every measure pass pushes the measured size to the render handler and calls wasResized
        // before placing the content at the origin.
        val newBrowserSize = IntSize(placeable.width, placeable.height)
        browser.renderHandler.setBrowserSize(newBrowserSize)
        browser.wasResized(placeable.width, placeable.height)
        layout(placeable.width, placeable.height) {
          placeable.place(0, 0)
        }
      },
  ) {
    // Nothing is drawn until the render handler holds an image; each draw wraps the current image
    // in a new Bitmap.
    browser.renderHandler.contentImage?.let { img ->
      drawContext.canvas.drawImage(
        Bitmap.makeFromImage(img).asComposeImageBitmap(),
        Offset.Zero,
        Paint()
      )
    }
  }
}

private fun CefBrowser.forwardMouseWheelEvent(event: PointerEvent, density: Density) {
  // Only AWT wheel events are forwarded; any other native event returns early.
  val nativeEvent = event.nativeEvent as? MouseWheelEvent ?: return
  if (nativeEvent.id == MouseEvent.MOUSE_PRESSED) {
    setFocus(true)
  }

  // Only the first pointer change supplies the position, which is converted with density into the
  // AWT event's coordinates.
  val change = event.changes[0]
  val composeCoordinates = change.position
  val awtEvent = nativeEvent.adjustedToPoint(composeCoordinates, density).withAdjustedScrollFactor(
    MouseWheelScrollFactor
  )
  // Consumption is mirrored both ways: a consumed change marks the AWT event, and consumption by
  // the browser marks the change.
  if (change.isConsumed) awtEvent.consume()
  sendMouseWheelEvent(
    awtEvent
  )

  if (awtEvent.isConsumed) change.consume()
}

private fun CefBrowser.forwardMouseEvent(event: PointerEvent, density: Density) {
  val nativeEvent = event.nativeEvent as? java.awt.event.MouseEvent ?: return
  // Unlike the wheel path, every forwarded mouse event gives the browser focus.
  setFocus(true)
  val change = event.changes[0]
  val composeCoordinates = change.position
  val awtEvent = nativeEvent.adjustedToPoint(composeCoordinates, density)
  if (change.isConsumed) awtEvent.consume()
  sendMouseEvent(awtEvent)
  if (awtEvent.isConsumed) change.consume()
}
