/*
 * Hover callback that writes the given hover flag into the view-state cell through a copying
 * update.
 */
package fleet.compose.theme.components

import elnovia.StateCell

internal class ScrollBarScrollThumbClosure1x1x1(private val viewState: StateCell<ScrollBarViewState>) : (Boolean) -> Unit {
  override fun invoke(isHovered: Boolean) {
    viewState.update { it.copy(isThumbHovered = isHovered) }
  }
}
