/*
 * A two-argument function that ignores its first scroll state and returns the second.
 */
package elnovia.ui.core

internal object ScrollStatePicker : Function2<ScrollState, ScrollState, ScrollState> {
    override fun invoke(unused: ScrollState, state: ScrollState): ScrollState = state
}
