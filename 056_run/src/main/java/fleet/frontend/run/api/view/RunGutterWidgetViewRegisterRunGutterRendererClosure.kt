package fleet.frontend.run.api.view

import androidx.compose.runtime.Composable
import fleet.frontend.editor.components.RunGutterWidget
import fleet.util.openmap.BoundedOpenMap
import elnovia.ElnoviaContext
import elnovia.ui.components.editor.EditorData

internal object RunGutterWidgetViewRegisterRunGutterRendererClosure : @Composable (ElnoviaContext, RunGutterWidget, Long, BoundedOpenMap<EditorData, Any>) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext, gutterWidget: RunGutterWidget, offset: Long, editorData: BoundedOpenMap<EditorData, Any>) {
    // Renders inside the caller's Elnovia context, so the button joins the current render tree
    // rather than creating its own.
    with(context) {
      renderRunGutterButton(gutterWidget, offset, editorData)
    }
  }
}
