package fleet.frontend.ui.editor

import androidx.compose.runtime.State
import elnovia.ElnoviaContext

internal object EditorEntityViewEditorLayoutEntityViewExtensionsClosure1x3x1x1x7x1x1 : (ElnoviaContext, State<EditorStatusBarData>) -> Unit {
  override fun invoke(ctx: ElnoviaContext, statusBarDataState: State<EditorStatusBarData>) {
    // Always shows the EOL selector and treats the bar as focused, whatever the real focus.
    ctx.EditorStatusBar(
      statusBarDataState = statusBarDataState,
      shouldInstallEolSelector = true,
      hasFocus = true,
      onStatusBarAction = EditorEntityViewEditorLayoutEntityViewExtensionsClosure1x3x1x1x7x1x1x1
    )
  }
}
