/*
 * Builds the editor settings for a diff view. It starts from the stored settings for the left
 * editor's file address and media type. It then turns line numbers on and turns off breakpoints
 * and the file-template and choose-language suggestions. Each later assoc replaces any stored
 * value under the same key.
 */
package fleet.diff.frontend

import fleet.common.document.EditorEntity
import fleet.common.document.documentFileEntity
import fleet.common.document.mediaType
import fleet.frontend.editor.EditorRenderingSettingsKeys
import fleet.frontend.ui.editor.EditorSettingsKey
import fleet.frontend.ui.editor.dbEditorSettings
import fleet.util.openmap.BoundedOpenMap
import elnovia.ElnoviaContext
import elnovia.model.components.editor.EditorSettingsDomain
import elnovia.model.components.editor.RenderLineNumbers

@Suppress("DuplicatedCode")
internal class DiffInterlineViewRenderDiffInterlineSettingsClosure1x1(private val leftEditor: EditorEntity) : (ElnoviaContext) -> BoundedOpenMap<EditorSettingsDomain, Any> {
  override fun invoke(memo: ElnoviaContext): BoundedOpenMap<EditorSettingsDomain, Any> {
    // The file address is null when the document has no file entity; the media type is passed in
    // either case.
    return dbEditorSettings(leftEditor.document.documentFileEntity?.fileAddress, leftEditor.document.mediaType)
      .assoc(EditorSettingsKey(EditorRenderingSettingsKeys.lineNumbers), RenderLineNumbers.On)
      .assoc(EditorSettingsKey(EditorRenderingSettingsKeys.showBreakpoints), false)
      .assoc(EditorSettingsKey(EditorRenderingSettingsKeys.showFileTemplatesSuggestion), false)
      .assoc(EditorSettingsKey(EditorRenderingSettingsKeys.showChooseLanguageSuggestion), false)
  }
}
