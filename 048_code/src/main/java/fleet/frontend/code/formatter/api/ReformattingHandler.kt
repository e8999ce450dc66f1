package fleet.frontend.code.formatter.api

import fleet.common.document.DocumentEntity
import fleet.frontend.editor.typing.BaseEditorHandler
import fleet.protocol.code.formatter.ExternalFormattingTool

@Deprecated("Use fleet.frontend.code.formatter.api.FrontendContributeFormatterKt.registerFrontendFormatter instead")
abstract class ReformattingHandler : BaseEditorHandler<ReformattingHandler>() {
  /**
   * External tools to pass on to reformatCausedSideEffects; the default offers none.
   */
  open fun getExternalFormattingTools(document: DocumentEntity): List<ExternalFormattingTool> = emptyList()

  /**
   * Whether this handler applies to the given document; true by default.
   */
  open fun isApplicable(document: DocumentEntity): Boolean = true

  /**
   * Performs the actual reformatting. By default delegates to the original handler, if any.
   *
   * @return true if reformatting caused side effects (i.e. file changes), false if not.
   */
  open suspend fun reformatCausedSideEffects(
    document: DocumentEntity, mode: ReformatMode, externalFormattingTools: List<ExternalFormattingTool>
  ): Boolean {
    // A missing original handler, or one that is not a ReformattingHandler, counts as no side
    // effects, so the chain ends with false.
    val originalHandler = originalHandler as ReformattingHandler? ?: return false
    return originalHandler.reformatCausedSideEffects(document, mode, externalFormattingTools)
  }
}
