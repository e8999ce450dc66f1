/*
 * Produces an empty scroll state on every call and takes no arguments.
 */
package fleet.frontend.ui.editor

import elnovia.ui.core.ScrollState

internal object ScrollableEditorViewEditorStatusBarOriginalStateClosure1x3x1x1 : () -> ScrollState {
    override fun invoke() = ScrollState.empty()
}
