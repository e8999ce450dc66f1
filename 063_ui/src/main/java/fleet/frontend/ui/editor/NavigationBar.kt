/*
 * Implementations draw a navigation bar from the editor's status data. They receive a callback
 * that gives focus back to the editor.
 */
package fleet.frontend.ui.editor

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import elnovia.ClosureContext
import elnovia.ElnoviaContext

interface NavigationBar {
  @Composable
  fun ElnoviaContext.render(
    editorData: State<EditorStatusBarData>,
    requestEditorFocus: ClosureContext.() -> Unit,
  )
}
