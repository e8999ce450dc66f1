/*
 * Draws the optional problem description header of the quick-fix popup inside a vertical scroll
 * area. The area is capped at 350 dp tall, and the header has 12 dp of padding on every side.
 */
package fleet.frontend.code.daemon.ui

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import elnovia.ElnoviaContext
import elnovia.ui.withModifier
import elnovia.ui.components.scroll
import elnovia.ui.core.ScrollDirection

internal class AltEnterPopupRenderQuickFixPopupMainPartBuilderClosure1x1x1x3(private val altEnterState: AltEnterEntity) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(renderCtx: ElnoviaContext) {
    with(renderCtx) {
      // When the description header is null, nothing is drawn at all, not even the scroll
      // container.
      altEnterState.descriptionHeader?.also {
        withModifier(Modifier.heightIn(max = 350.dp)) {
          scroll(ScrollDirection.VERTICAL) {
            daemonTooltipHeader(altEnterState.descriptionHeader!!,
                                Modifier.padding(horizontal = 12.dp,
                                                 vertical = 12.dp))
          }
        }
      }
    }
  }
}
