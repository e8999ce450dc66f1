/*
 * Registers file template providers per language and template processors as database entities,
 * then gathers templates for a language and applies a chosen one to an editor. fileTemplates joins
 * the templates of every provider registered for the language and adds the AI template last when
 * it is allowed. changeCurrentTemplate replaces the whole document in one edit, places the caret
 * and then runs every registered processor on the result.
 */
package fleet.frontend.template

import andel.editor.replaceRange
import andel.editor.setCaretAtOffset
import andel.text.TextRange
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.entities
import fleet.api.FileAddress
import fleet.api.workspace.document.LanguageId
import fleet.common.document.EditorEntity
import fleet.frontend.ai.aiIsLoggedIn
import fleet.frontend.editor.edit
import fleet.kernel.plugins.ContributionPoint
import fleet.kernel.plugins.ContributionScope
import kotlin.math.max

@ContributionPoint
fun ContributionScope.fileTemplates(languageId: LanguageId, provider: FileTemplateProvider) {
  new(FileTemplateEntity) {
    it.set(FileTemplateEntity.languageIdAttr, languageId)
    it.set(FileTemplateEntity.providerAttr, provider)
  }
}

fun fileTemplates(languageId: LanguageId?, fileAddress: FileAddress?): List<FileTemplate> {
  // A null language gives an empty list, even when the AI template would otherwise be allowed.
  if (languageId == null) return emptyList()
  val fileProviders = FileTemplateEntity.languageIdAttr.entities(languageId).map { it.provider }
  // The AI template is offered only to logged-in users and only if no provider hides it.
  val shouldShowAiTemplate = aiIsLoggedIn() && fileProviders.none { it.hideAiTemplate }
  return buildList {
    fileProviders.forEach { provider -> addAll(provider.templates(fileAddress)) }
    if (shouldShowAiTemplate) {
      add(AiFileTemplate)
    }
  }
}


@ContributionPoint
fun ContributionScope.fileTemplatesProcessor(processor: FileTemplateProcessor) {
  new(FileTemplateProcessorEntity) {
    it.set(FileTemplateProcessorEntity.processorAttr, processor)
  }
}


fun ChangeScope.changeCurrentTemplate(editor: EditorEntity, result: FileTemplate.Result) {
  editor.edit(this, FileTemplateUndoGroupKey()) {
    val (content, caret) = result
    // The range 0 to charCount covers the whole text, so an empty document simply receives the
    // content.
    document.replaceRange(TextRange(0, document.text.charCount), content)
    // A negative caret such as -1 is clamped to offset 0.
    setCaretAtOffset(max(caret, 0L))
    // Processors run inside the same edit, after the text and caret are set.
    FileTemplateProcessorEntity.all().forEach { it.processor.process(this) }
  }
}
