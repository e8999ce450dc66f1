/*
 * Draws the problems popup body inside a box: a shadowed, filled backdrop sized to the box, with
 * the scrolling list of problems laid over it.
 */
package fleet.frontend.code.daemon.ui

import androidx.compose.runtime.Composable

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp

import fleet.compose.foundation.nonFocusable
import fleet.compose.theme.components.modifiers.fadeVerticalEdges
import fleet.compose.theme.ui.mediumShadow

import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.ui.components.list.ListModel
import elnovia.ui.components.list.listView
import elnovia.ui.core.ScrollState

internal class ProblemsViewProblemsListViewClosure2x1x1x1(
  private val inset: Dp,
  private val fillColor: Color,
  private val model: ListModel<Int>,
  private val scrollState: StateCell<ScrollState>,
) : @Composable (BoxScope) -> Unit {
  @Composable override fun invoke(boxScope: BoxScope) {
    with(boxScope) {
      // The Spacer is placed first so it sits beneath the list; matchParentSize makes the backdrop
      // follow the box, and the horizontal inset pulls only the backdrop in, not the list. The box
      // scope is then cast to ElnoviaContext to reach listView.
      Spacer(Modifier.padding(horizontal = inset).mediumShadow(problemsViewShape).background(fillColor, problemsViewShape).matchParentSize())
      (boxScope as ElnoviaContext).listView(model, Modifier.fadeVerticalEdges(fadeHeight, scrollState).nonFocusable(), scrollState, verticalOverscrollAllowed = true)
    }
  }
}
