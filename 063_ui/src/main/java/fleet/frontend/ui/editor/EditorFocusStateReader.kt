/*
 * Wraps a shared editor focus state as a function that returns its current value on each call.
 */
package fleet.frontend.ui.editor

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState

class EditorFocusStateReader(
	private val editorFocusState: MutableState<FocusState>
) : () -> FocusState {
	
	override operator fun invoke(): FocusState {
		return editorFocusState.value
	}
}
