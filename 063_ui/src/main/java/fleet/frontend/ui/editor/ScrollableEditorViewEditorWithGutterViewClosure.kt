/*
 * Sets focus properties so that focus entering this node goes to the captured editor requester
 * when the direction is Enter. For any other direction it returns FocusRequester.Default, which
 * keeps the normal focus search.
 */
package fleet.frontend.ui.editor

import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusProperties
import androidx.compose.ui.focus.FocusRequester

internal class ScrollableEditorViewEditorWithGutterViewClosure(private val editorFocusRequester: FocusRequester) : (FocusProperties) -> Unit {
    /**
     * The enter property is experimental and deprecated, which is why the opt-in and the
     * suppression are needed.
     */
    @OptIn(ExperimentalComposeUiApi::class)
    @Suppress("DEPRECATION")
    override fun invoke(focusProperties: FocusProperties) {
        // Automatic focus entry goes straight to the editor
        focusProperties.enter = { direction -> if (direction == FocusDirection.Enter) editorFocusRequester else FocusRequester.Default }
    }
}
