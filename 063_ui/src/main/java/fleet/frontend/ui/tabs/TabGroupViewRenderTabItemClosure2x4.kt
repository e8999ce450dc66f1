/*
 * Renders one tab item. It keeps an interaction source and an action-context collector across
 * recompositions and reads hover state from that source. It then passes all of these to
 * TabGroupViewRenderTabItemClosure2x4x1, as content wrapped in a modifier that attaches the
 * collector and tracks hover. The interaction source must exist before hover is collected and
 * before the modifier uses it.
 */
package fleet.frontend.ui.tabs

import androidx.compose.runtime.Composable
import androidx.compose.foundation.hoverable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.noriaCollectIsHoveredAsState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier

import fleet.compose.theme.ActionContextCollector
import fleet.compose.theme.actionContextCollector
import fleet.frontend.layout.TabEntity
import fleet.frontend.layout.TabGroupEntity

import elnovia.ElnoviaContext
import elnovia.impl.Runtime.closure
import elnovia.impl.Runtime.enterScope
import elnovia.impl.Runtime.exitScope
import elnovia.remember
import elnovia.ui.withModifier

internal class TabGroupViewRenderTabItemClosure2x4(private val tabGroup: TabGroupEntity, private val tab: TabEntity, private val alwaysShowCloseButton: Boolean) : @Composable (ElnoviaContext) -> Unit {
  @Composable
  public override fun invoke(context: ElnoviaContext): Unit {
    enterScope(context, 2177)
    // Remembered so the same source survives recomposition, because both the hoverable modifier
    // and the hover state depend on this one instance.
    val interactionSource: MutableInteractionSource = context.remember { MutableInteractionSource() }
    exitScope(context)
    // Passed on as State rather than read here, so the value is only read inside the child
    // closure.
    val isHovered: State<Boolean> = interactionSource.noriaCollectIsHoveredAsState(context)
    enterScope(context, 2178)
    val contextCollector: ActionContextCollector = context.remember { ActionContextCollector() }
    exitScope(context)
    enterScope(context, 2184)
    // The array passed to closure holds every captured value except isHovered.
    context.withModifier(Modifier.actionContextCollector(contextCollector).hoverable(interactionSource), closure(arrayOf(contextCollector, tabGroup, tab, alwaysShowCloseButton), TabGroupViewRenderTabItemClosure2x4x1(contextCollector, tabGroup, tab, alwaysShowCloseButton, isHovered)))
    exitScope(context)
  }
}
