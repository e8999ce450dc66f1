/*
 * Shows at most one hint in an editor that has no interlines, and the first matching branch wins.
 * A language selector is shown when its setting is on and no language is known. Next comes a
 * template-chooser message when the document is writable, its setting is on, templates exist and
 * no chooser is attached yet. Last comes a generate-code message for a single AI template.
 */
package fleet.frontend.ui.editor

import androidx.compose.runtime.Composable
import andel.intervals.IntervalsQuery
import andel.lines.Interline
import fleet.api.FileAddress
import fleet.api.workspace.document.LanguageId
import fleet.common.document.DocumentEntity
import fleet.common.document.EditorEntity
import fleet.frontend.editor.EditorRenderingSettingsKeys
import fleet.frontend.template.AiFileTemplate
import fleet.frontend.template.fileTemplates
import fleet.frontend.template.getFileTemplateChooser
import fleet.util.openmap.BoundedOpenMap
import elnovia.ElnoviaContext
import elnovia.model.components.editor.EditorSettingsDomain
import elnovia.ui.components.editor.EditorData

internal class EditorEntityViewEditorDataClosure7(private val settings: BoundedOpenMap<EditorSettingsDomain, Any>,
                                                  private val interlines: IntervalsQuery<Long, Interline>,
                                                  private val languageId: LanguageId?,
                                                  private val dbDocument: DocumentEntity,
                                                  private val fileAddress: FileAddress?,
                                                  private val dbEditor: EditorEntity)
  : @Composable (ElnoviaContext, BoundedOpenMap<EditorData, Any>) -> Unit {
  @Composable
  override fun invoke(editorData: ElnoviaContext, meta: BoundedOpenMap<EditorData, Any>) {
    // Comparing with true treats a missing or non-Boolean setting value as off.
    val showSuggestions = settings.get(EditorRenderingSettingsKeys.showChooseLanguageSuggestion.toEditorSettingsKey()) == true

    val showLanguageSelectorSuggestion = showSuggestions && interlines.asIterable().none() && languageId == null

    // Both suggestions require an empty interline query.
    val showFileTemplatesSuggestions = dbDocument.writable && interlines.asIterable().none() &&
                                       settings.get(EditorRenderingSettingsKeys.showFileTemplatesSuggestion.toEditorSettingsKey()) == true

    // Templates are looked up on every call, even when the language selector branch ends up being
    // chosen.
    val languageTemplates = fileTemplates(languageId, fileAddress)

    if (showLanguageSelectorSuggestion) {
      selectLanguageMessageView(editorData, meta)
    }
    else if (showFileTemplatesSuggestions && languageTemplates.isNotEmpty() && dbEditor.getFileTemplateChooser() == null) {
      chooseTemplateMessageView(editorData, meta)
    }
    else if (showFileTemplatesSuggestions && languageTemplates.singleOrNull() is AiFileTemplate) {
      // A single AiFileTemplate makes the list non-empty, so this branch is reached only when a
      // file-template chooser is already attached.
      editorData.generateCodeMessageView()
    }
  }
}
