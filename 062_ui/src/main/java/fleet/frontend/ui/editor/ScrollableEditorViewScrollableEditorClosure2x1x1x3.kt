/*
 * Renders the editor status bar from a nullable status-bar state, puts it in the status-bar focus
 * group and shifts it down 4dp. When the bar's callback runs, focus returns to the editor.
 */
package fleet.frontend.ui.editor

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.offset
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.unit.dp
import fleet.compose.foundation.focusBindingGroup
import fleet.frontend.editor.EditorLayoutFocusPlace
import elnovia.ElnoviaContext
import elnovia.memo

internal class ScrollableEditorViewScrollableEditorClosure2x1x1x3(private val statusBar: State<EditorStatusBarData?>,
                                                                  private val editorFocusRequester: FocusRequester) : @Composable (RowScope) -> Unit {
    @Composable override fun invoke(row: RowScope) {
        // The RowScope given here must also be an ElnoviaContext, or this cast throws.
        with(row as ElnoviaContext) {
            val state = statusBar as State<EditorStatusBarData>
            val isNavigationBarEnabled = memo { statusBar.value.isNavigationBarEnabled }
            val isStatusBarEnabled = memo { statusBar.value.isStatusBarEnabled }
            EditorStatusBar(
                state,
                Modifier.focusBindingGroup(EditorLayoutFocusPlace.StatusBar).offset(y = 4.dp)
            ) {
                // This trailing lambda is the callback passed to EditorStatusBar, and it sends
                // focus back to the editor's focus requester.
                editorFocusRequester.requestFocus()
            }
        }
    }
}
