package fleet.git.frontend

import androidx.compose.runtime.State
import fleet.frontend.ui.editor.EditorStatusBarData
import fleet.frontend.ui.editor.NavigationBar
import elnovia.ElnoviaContext

internal object GitDiffTabViewGitDiffStatusBarClosure1x1x1 : (ElnoviaContext, State<EditorStatusBarData>) -> Unit {
  override fun invoke(context: ElnoviaContext, statusBarDataState: State<EditorStatusBarData>) {
    // Renders the navigation bar from the status bar state and passes an empty trailing content
    // block.
    context.NavigationBar(statusBarDataState) {}
  }
}
