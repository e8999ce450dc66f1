/*
 * Gutter renderer callback that draws the Compose preview gutter button for the given widget
 * unless the disablePreviews setting is on. The line and editor data arguments are not read.
 */
package fleet.mercury.frontend.compose.gutter

import fleet.common.settings.querySettingsKey
import fleet.mercury.common.compose.preview.disablePreviews
import fleet.util.openmap.BoundedOpenMap
import elnovia.ElnoviaContext
import elnovia.ui.components.editor.EditorData

internal object ComposePreviewGutterWidgetViewRegisterComposePreviewGutterRendererClosure2 :
  (ElnoviaContext, ComposePreviewGutterWidget, Long, BoundedOpenMap<EditorData, Any?>) -> Unit {
  override fun invoke(
    renderContext: ElnoviaContext,
    gutterWidget: ComposePreviewGutterWidget,
    line: Long,
    editorData: BoundedOpenMap<EditorData, Any?>,
  ) {
    // The setting is queried inside invoke on every call rather than captured once.
    if (!querySettingsKey(disablePreviews)) {
      renderContext.ComposePreviewGutterButtonView(gutterWidget)
    }
  }
}
