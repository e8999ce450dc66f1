package fleet.frontend.ui.editor

import androidx.compose.runtime.Composable
import elnovia.ElnoviaContext
import elnovia.model.components.editor.EditorSettingsDomain
import fleet.common.document.DocumentEntity
import fleet.common.document.EditorEntity
import fleet.frontend.editor.SyntaxEditorData
import fleet.util.openmap.BoundedOpenMap

@Composable
internal fun ElnoviaContext.listenAstAndSoftWrapConfigurations(
  syntaxEditorData: SyntaxEditorData,
  settings: BoundedOpenMap<EditorSettingsDomain, Any>,
  document: DocumentEntity,
  editor: EditorEntity,
) {
  EditorEntityViewEditorDataClosure2(syntaxEditorData, settings, document, editor)(this)
}
