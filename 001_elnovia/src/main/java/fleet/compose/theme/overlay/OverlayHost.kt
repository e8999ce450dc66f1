package fleet.compose.theme.overlay

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.Modifier
import elnovia.ElnoviaContext
import elnovia.ui.core.OverlayHostKey
import elnovia.ui.withModifier

/** The overlay hosts around the current place, innermost last. */
val LocalOverlayHosts = compositionLocalOf<List<OverlayHostKey>> { emptyList() }

/**
 * Hosts the overlays keyed [key] shown within [content], which is laid out with [modifier]. On the
 * served Compose overlays are drawn over their anchors, so the host places nothing itself:
 * it makes its key known to the content below it.
 */
@Composable
fun ElnoviaContext.OverlayHost(
  key: OverlayHostKey,
  modifier: Modifier = Modifier,
  content: @Composable ElnoviaContext.() -> Unit,
) {
  CompositionLocalProvider(LocalOverlayHosts provides LocalOverlayHosts.current + key) {
    withModifier(modifier) { it.content() }
  }
}
