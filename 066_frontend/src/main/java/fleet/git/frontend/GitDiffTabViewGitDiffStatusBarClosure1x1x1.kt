/*
 * Supplies a composable that draws the editor navigation bar from a state holding status-bar data,
 * passing it an empty trailing lambda.
 */
package fleet.git.frontend

import androidx.compose.runtime.Composable

import androidx.compose.runtime.State
import fleet.frontend.ui.editor.EditorStatusBarData
import fleet.frontend.ui.editor.NavigationBar
import elnovia.ElnoviaContext

internal object GitDiffTabViewGitDiffStatusBarClosure1x1x1 : @Composable (ElnoviaContext, State<EditorStatusBarData>) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext, statusBarDataState: State<EditorStatusBarData>) {
    context.NavigationBar(statusBarDataState) {}
  }
}
