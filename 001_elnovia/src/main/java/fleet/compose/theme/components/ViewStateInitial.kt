/*
 * Creates the starting view state with all three flags false.
 */
package fleet.compose.theme.components

private class ViewStateInitial : () -> ScrollBarViewState {
    override fun invoke(): ScrollBarViewState = ScrollBarViewState(false, false, false)
}
