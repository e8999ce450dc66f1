package fleet.frontend.run.impl.terminal.view

import fleet.frontend.editor.EditorLayoutFocusPlace

import elnovia.StateCell
import elnovia.set

/**
 * Moves the selector to the editor focus place.
 */
internal class FocusEditorLambda(
    private val selectorState: StateCell<Any?>,
) : () -> Unit {
    /**
     * Writing the editor focus place to the shared selector state moves focus to the editor part
     * of the layout.
     */
    override fun invoke() {
        selectorState.set(EditorLayoutFocusPlace.Editor)
    }
}
