package fleet.frontend.ui.editor

import androidx.compose.runtime.Composable
import elnovia.ElnoviaContext
import elnovia.ui.components.editor.EditorData
import fleet.util.openmap.BoundedOpenMap

@Composable
internal fun ElnoviaContext.chooseTemplateMessage(params: BoundedOpenMap<EditorData, Any>) {
  EditorEntityViewChooseTemplateMessageViewClosure(this, params)
}
