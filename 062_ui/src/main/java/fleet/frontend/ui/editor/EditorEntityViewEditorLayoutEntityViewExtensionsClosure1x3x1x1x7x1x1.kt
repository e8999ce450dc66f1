/*
 * Draws the editor status bar from a status bar data state, always with the end-of-line selector
 * installed and shown as focused.
 */
package fleet.frontend.ui.editor

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import elnovia.ElnoviaContext

internal object EditorEntityViewEditorLayoutEntityViewExtensionsClosure1x3x1x1x7x1x1 : @Composable (ElnoviaContext, State<EditorStatusBarData>) -> Unit {
  @Composable
  override fun invoke(ctx: ElnoviaContext, statusBarDataState: State<EditorStatusBarData>) {
    // Actions go to one shared handler object, so each call passes the same instance.
    ctx.EditorStatusBar(
      statusBarDataState = statusBarDataState,
      shouldInstallEolSelector = true,
      hasFocus = true,
      onStatusBarAction = EditorEntityViewEditorLayoutEntityViewExtensionsClosure1x3x1x1x7x1x1x1
    )
  }
}
