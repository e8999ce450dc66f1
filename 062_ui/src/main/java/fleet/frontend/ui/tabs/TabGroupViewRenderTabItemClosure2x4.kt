/*
 * Renders one tab item with its own hover tracking and action-context collection. An interaction
 * source and an ActionContextCollector are each remembered, so the same instances survive
 * recompositions. The hover state is derived from that interaction source. The content is then
 * wrapped in a modifier that both collects action context and reports hover, and drawn by
 * TabGroupViewRenderTabItemClosure2x4x1 with every captured value.
 */
package fleet.frontend.ui.tabs

import androidx.compose.foundation.hoverable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.noriaCollectIsHoveredAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

import fleet.compose.theme.ActionContextCollector
import fleet.compose.theme.actionContextCollector
import fleet.frontend.layout.TabEntity
import fleet.frontend.layout.TabGroupEntity

import elnovia.ElnoviaContext
import elnovia.ui.withModifier

internal class TabGroupViewRenderTabItemClosure2x4(
  private val tabGroup: TabGroupEntity,
  private val tab: TabEntity,
  private val alwaysShowCloseButton: Boolean,
) : Function1<ElnoviaContext, Unit> {
  override fun invoke(withModifier: ElnoviaContext) {
    elnovia.impl.Runtime.enterScope(withModifier, 2199)
    // The hoverable modifier below and the hover state on the next line must share this one
    // source; if it were not remembered, each pass would create a new source and hover would never
    // be observed.
    val interactionSource = withModifier.remember { MutableInteractionSource() }
    elnovia.impl.Runtime.exitScope(withModifier)
    val isHovered = interactionSource.noriaCollectIsHoveredAsState(withModifier)
    elnovia.impl.Runtime.enterScope(withModifier, 2200)
    // Remembered for the same reason: the modifier and the content closure both receive this
    // instance, so they must see the same collector on every pass.
    val actionContextCollector = withModifier.remember { ActionContextCollector() }
    elnovia.impl.Runtime.exitScope(withModifier)
    elnovia.impl.Runtime.enterScope(withModifier, 2206)
    // the captured values key the content closure
    withModifier.withModifier(
      Modifier.actionContextCollector(actionContextCollector).hoverable(interactionSource),
      elnovia.impl.Runtime.closure(
        arrayOf<Any?>(actionContextCollector, tabGroup, tab, alwaysShowCloseButton),
        TabGroupViewRenderTabItemClosure2x4x1(actionContextCollector, tabGroup, tab, alwaysShowCloseButton, isHovered),
      ),
    )
    elnovia.impl.Runtime.exitScope(withModifier)
  }
}
