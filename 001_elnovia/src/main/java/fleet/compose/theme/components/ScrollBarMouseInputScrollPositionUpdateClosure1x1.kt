/*
 * State transform that clears the thumb-pressed flag by copying the view state.
 */
package fleet.compose.theme.components

internal object ScrollBarMouseInputScrollPositionUpdateClosure1x1 : (ScrollBarViewState) -> ScrollBarViewState {
  override fun invoke(it: ScrollBarViewState): ScrollBarViewState {
    return it.copy(isThumbPressed = false)
  }
}
