package fleet.compose.theme.overlay

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.roundToIntRect
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties
import elnovia.ElnoviaContext
import elnovia.ui.ElnoviaModifier
import elnovia.ui.core.DebugLocation
import elnovia.ui.core.OverlayHostKey

/**
 * Shows [content] over the modified view, in the overlay host keyed [key]; overlays of a higher
 * [zIndex] come above. On the served Compose the overlay is a popup laid over the anchor's bounds.
 */
fun Modifier.overlay(
  key: OverlayHostKey,
  zIndex: Int = 0,
  content: @Composable OverlayScope.() -> Unit,
): Modifier = then(OverlayPopupModifier(key, zIndex, content))

internal class OverlayPopupModifier(
  val key: OverlayHostKey,
  val zIndex: Int,
  val content: @Composable OverlayScope.() -> Unit,
) : ElnoviaModifier {
  override fun wrap(
    content: @Composable ElnoviaContext.() -> Unit,
    debugLocation: DebugLocation,
  ): @Composable ElnoviaContext.() -> Unit = {
    val context = this
    val bounds = remember { mutableStateOf(IntRect.Zero) }
    Box(Modifier.onGloballyPositioned { bounds.value = it.boundsInWindow().roundToIntRect() }) {
      context.content()
      Popup(properties = PopupProperties(focusable = true)) {
        val size = with(LocalDensity.current) { bounds.value.size.let { androidx.compose.ui.unit.DpSize(it.width.toDp(), it.height.toDp()) } }
        Box(Modifier.size(size)) {
          this@OverlayPopupModifier.content(OverlayContext(bounds, context, this))
        }
      }
    }
  }
}
