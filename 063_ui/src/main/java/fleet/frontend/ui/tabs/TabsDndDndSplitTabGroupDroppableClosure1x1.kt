/*
 * Builds the body of a tab group's droppable box. When needed it first adds an open-split drop
 * target, then runs the caller's content. Last it adds a full-size spacer whose drawBehind closure
 * gets the split state and the theme's drag-and-drop background colour. Box draws later children
 * above earlier ones, so the spacer's drawing lies over the content. The BoxScope receiver must
 * also be an ElnoviaContext, or the cast below throws.
 */
package fleet.frontend.ui.tabs

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind

import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import fleet.frontend.layout.SplitPanelEntity
import fleet.frontend.layout.FleetWindowLayoutEntity
import fleet.frontend.layout.WindowPanel
import fleet.frontend.layout.isInPanel
import fleet.frontend.ui.layout.window.LocalWindowEntity

import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.StateCell
import elnovia.impl.Runtime
import elnovia.ui.core.boundary

internal class TabsDndDndSplitTabGroupDroppableClosure1x1(
    private val splitPanelEntity: SplitPanelEntity,
    private val splitState: StateCell<SplitState?>,
    private val builder: @Composable ElnoviaContext.() -> Unit,
) : @Composable (BoxScope) -> Unit {
  @Composable override fun invoke(boxScope: BoxScope) {
    val context = boxScope as ElnoviaContext
    // The open-split target is only added for a split panel whose direct parent is the window's layout.
    if (splitPanelEntity.parent is FleetWindowLayoutEntity) {
      // The window is only looked up on this path, since only the drop target uses it.
      val window = with(boxScope) { LocalWindowEntity.current }
      Runtime.enterScope(context, 2198)
      context.dndOpenSplitDroppable(
          with(boxScope) { Modifier.matchParentSize() },
          window,
          splitPanelEntity,
          splitPanelEntity.isInPanel(WindowPanel.Main),
          splitState)
      Runtime.exitScope(context)
    }

    builder(context)
    Runtime.enterScope(context, 2200)
    context.boundary(
        Runtime.closure<@Composable ElnoviaContext.() -> Unit>(arrayOf<Any?>(splitState)) {
          // The colour is read during composition and handed to the draw closure together with the
          // split state.
          val dragAndDropBackground = (this as ReadScope).theme[ThemeKeys.dragAndDropBackground]

          Runtime.enterScope(this, 2199)
          Spacer(
              Modifier.drawBehind(
                      Runtime.closure(
                          arrayOf<Any?>(splitState, dragAndDropBackground),
                          TabsDndDndSplitTabGroupDroppableClosure1x1x1x1(splitState, dragAndDropBackground)))
                  .fillMaxSize())
          Runtime.exitScope(this)
        })
    Runtime.exitScope(context)
  }
}
