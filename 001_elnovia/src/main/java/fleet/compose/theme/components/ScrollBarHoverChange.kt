/*
 * Copies the track's hover flag into the shared scroll bar view state.
 */
package fleet.compose.theme.components

import elnovia.StateCell

internal class ScrollBarHoverChange(
    private val viewState: StateCell<ScrollBarViewState>
) : (Boolean) -> Unit {

  override fun invoke(isHovered: Boolean) {
    viewState.update { it.copy(isTrackHovered = isHovered) }
  }
}
