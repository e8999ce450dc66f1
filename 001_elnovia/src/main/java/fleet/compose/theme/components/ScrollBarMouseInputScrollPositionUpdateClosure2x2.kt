/*
 * State transform that sets the thumb-pressed flag by copying the view state.
 */
package fleet.compose.theme.components

internal object ScrollBarMouseInputScrollPositionUpdateClosure2x2 : (ScrollBarViewState) -> ScrollBarViewState {
  override fun invoke(it: ScrollBarViewState): ScrollBarViewState {
    return it.copy(isThumbPressed = true)
  }
}
