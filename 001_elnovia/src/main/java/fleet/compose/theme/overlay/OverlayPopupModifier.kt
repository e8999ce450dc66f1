package fleet.compose.theme.overlay

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.roundToIntRect
import elnovia.ElnoviaContext
import elnovia.ui.ElnoviaModifier
import elnovia.ui.core.DebugLocation
import elnovia.ui.core.OverlayHostKey

/**
 * Shows [content] over the modified view, in the overlay host keyed [key]; overlays of a higher
 * [zIndex] come above. On the served Compose the overlay is drawn over the anchor's bounds, among the window's views: a
 * focusable popup there took the window's clicks and keys while it was shown.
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
      Box(Modifier.matchParentSize()) {
        this@OverlayPopupModifier.content(OverlayContext(bounds, context, this))
      }
    }
  }
}
