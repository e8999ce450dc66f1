/*
 * Initial ScrollBarState factory, and every call returns ScrollBarState.Idle.
 */
package fleet.compose.theme.components

private class ScrollingInitial : () -> ScrollBarState {
    override fun invoke(): ScrollBarState = ScrollBarState.Idle
}
