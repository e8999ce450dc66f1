/*
 * A composable callback that renders EditorStatusBar in the given context with an empty trailing
 * lambda.
 */
package fleet.frontend.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import fleet.frontend.ui.editor.EditorStatusBar
import fleet.frontend.ui.editor.EditorStatusBarData
import elnovia.ElnoviaContext

internal object StatusBarTabStatusBarViewClosure2x1 : @Composable (ElnoviaContext, State<EditorStatusBarData>) -> Unit {
  @Composable
  override fun invoke(cellConsumer: ElnoviaContext, statusBarDataState: State<EditorStatusBarData>) {
    // The State is passed on without being read, so its value is only read inside EditorStatusBar.
    cellConsumer.EditorStatusBar(statusBarDataState) {
    }
  }
}
