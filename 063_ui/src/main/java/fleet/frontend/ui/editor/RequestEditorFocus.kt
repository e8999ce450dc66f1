/*
 * Returns a ClosureContext callback that asks the given FocusRequester to focus the editor.
 */
package fleet.frontend.ui.editor

import androidx.compose.ui.focus.FocusRequester

import elnovia.ClosureContext

internal fun requestEditorFocus(editorFocusRequester: FocusRequester): ClosureContext.() -> Unit = {
    editorFocusRequester.requestFocus()
}
