package fleet.frontend.code.completion.ui

import androidx.compose.ui.layout.Placeable

/**
 * Places the measured list at the top start of its box.
 */
internal class CompletionListViewCompletionListSizingClosure1x1(private val placeable: Placeable) : (Placeable.PlacementScope) -> Unit {
  override fun invoke(scope: Placeable.PlacementScope) {
    with(scope) {
      placeable.place(0, 0)
    }
  }
}
