package fleet.diff.frontend

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.BoxScope

import fleet.compose.theme.components.ScrollBar
import fleet.compose.theme.components.scrollBarOptions

import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.ui.components.DragDirection
import elnovia.ui.components.ScrollBarVisibility
import elnovia.ui.core.ScrollState

// Vertical scroll bar of the changes tree, shown while scrolling
internal class DiffChangesTreeViewChangesTreeViewClosure1x2(val scrollState: StateCell<ScrollState>) : @Composable (BoxScope) -> Unit {
  @Composable override fun invoke(scope: BoxScope) {
    // The scope is cast to ElnoviaContext because ScrollBar needs that receiver; a BoxScope that is
    // not also a ElnoviaContext throws ClassCastException here.
    with(scope as ElnoviaContext) {
      // Shares the tree's scroll state cell, so the bar follows and drives the same offset.
      ScrollBar(
        scrollState,
        scrollBarOptions(
          DragDirection.VERTICAL,
          ScrollBarVisibility.SHOW_ON_SCROLL,
        ),
      )
    }
  }
}
