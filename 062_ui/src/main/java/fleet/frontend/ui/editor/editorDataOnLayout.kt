package fleet.frontend.ui.editor

import andel.intervals.IntervalsQuery
import andel.lines.Interline
import androidx.compose.runtime.Composable
import elnovia.ElnoviaContext
import elnovia.model.components.editor.EditorSettingsDomain
import elnovia.ui.components.editor.EditorData
import fleet.api.FileAddress
import fleet.api.workspace.document.LanguageId
import fleet.common.document.DocumentEntity
import fleet.common.document.EditorEntity
import fleet.util.openmap.BoundedOpenMap

internal fun editorDataOnLayout(
  settings: BoundedOpenMap<EditorSettingsDomain, Any>,
  interlines: IntervalsQuery<Long, Interline>,
  languageId: LanguageId?,
  document: DocumentEntity,
  fileAddress: FileAddress?,
  editor: EditorEntity,
): @Composable ElnoviaContext.(BoundedOpenMap<EditorData, Any>) -> Unit =
  EditorEntityViewEditorDataClosure7(settings, interlines, languageId, document, fileAddress, editor)
