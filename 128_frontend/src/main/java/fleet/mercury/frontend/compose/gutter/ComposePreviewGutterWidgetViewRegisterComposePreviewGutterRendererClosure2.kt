/*
 * Renders the Compose preview gutter button for an editor line unless previews are turned off in
 * settings.
 */
package fleet.mercury.frontend.compose.gutter

import fleet.common.settings.querySettingsKey
import fleet.mercury.common.compose.preview.disablePreviews
import fleet.util.openmap.BoundedOpenMap
import androidx.compose.runtime.Composable
import elnovia.ElnoviaContext
import elnovia.ui.components.editor.EditorData

internal object ComposePreviewGutterWidgetViewRegisterComposePreviewGutterRendererClosure2 :
  @Composable (ElnoviaContext, ComposePreviewGutterWidget, Long, BoundedOpenMap<EditorData, Any>) -> Unit {
  /**
   * The line number and editor data map are not read here.
   */
  @Composable override fun invoke(
    context: ElnoviaContext,
    gutterWidget: ComposePreviewGutterWidget,
    line: Long,
    map: BoundedOpenMap<EditorData, Any>
  ) {
    // Checked on every invocation, so no button is drawn while disablePreviews is set.
    if (!querySettingsKey(disablePreviews)) {
      context.ComposePreviewGutterButtonView(gutterWidget)
    }
  }
}
