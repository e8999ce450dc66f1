/*
 * Registers reformatting handlers as entities and runs a legacy reformat by chaining every
 * applicable registered handler. legacyReformat first checks that the document exists and is valid
 * for the mode, then filters and sorts the handlers by ascending priority. It folds them into one
 * wrapped handler, which supplies the external tools and then performs the reformat. The result
 * tells whether the reformat changed anything.
 */
package fleet.frontend.code.formatter.api

import com.jetbrains.rhizomedb.all
import com.jetbrains.rhizomedb.exists
import fleet.common.document.DocumentEntity
import fleet.common.document.locationFileAddress
import fleet.frontend.editor.typing.BaseEditorHandler
import fleet.kernel.plugins.ContributionPoint
import fleet.kernel.plugins.ContributionScope

@Deprecated("use fleet.frontend.code.formatter.api.FrontendContributeFormatterKt.registerFleetFrontendFormatter instead")
@ContributionPoint
fun ContributionScope.installReformattingHandler(handler: ReformattingHandler, identifier: String) {
  // Each call creates a new entity, so the same handler can be stored more than once.
  new(ReformattingHandlerEntity) {
    it[ReformattingHandlerEntity.handlerAttr] = handler
    it[ReformattingHandlerEntity.identifierAttr] = identifier
  }
}

private fun reformattingHandlers(): Set<ReformattingHandler> {
  // toSet collapses a handler registered several times into one entry.
  return all(ReformattingHandlerEntity.handlerAttr).map { it.second }.toSet()
}

suspend fun legacyReformat(document: DocumentEntity, mode: ReformatMode): Boolean {
  if (!document.exists()) {
    if (reformatLogger.isWarnEnabled) reformatLogger.warn("document does not exist, can not reformat")
    return false
  }

  mode.validateDocument(document)

  val rawApplicableHandlers = reformattingHandlers().filter { it.isApplicable(document) }.sortedBy { it.priority }
  if (reformatLogger.isTraceEnabled) {
    reformatLogger.trace("applicable reformat handlers are $rawApplicableHandlers for document ${document.locationFileAddress}")
  }

  // Chain handlers in priority order, each wrapping the previous one
  val reformattingHandler = rawApplicableHandlers
    .reduceOrNull { originalHandler, currentHandler -> currentHandler.withOriginalHandler(originalHandler) }
    ?: throw IllegalArgumentException("There must be at least default reformatter")

  // The tools come from the whole chain and are passed back to that same chain for the reformat.
  val externalFormattingTools = reformattingHandler.getExternalFormattingTools(document)
  val result = reformattingHandler.reformatCausedSideEffects(document, mode, externalFormattingTools)
  if (reformatLogger.isTraceEnabled) reformatLogger.trace("reformatting caused side-effects = $result")
  return result
}
