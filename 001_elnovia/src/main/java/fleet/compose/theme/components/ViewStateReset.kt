/*
 * Update function that keeps the previous view state but clears isThumbPressed.
 */
package fleet.compose.theme.components

private class ViewStateReset : (ScrollBarViewState) -> ScrollBarViewState {
    override fun invoke(prev: ScrollBarViewState): ScrollBarViewState =
        prev.copy(isThumbPressed = false)
}
