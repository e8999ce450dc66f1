/*
 * Maintains one error-highlight markup layer per document, computed in the frontend from syntax
 * trees while shared daemon markup is absent. subscribeForFrontendMarkup builds a snapshot of each
 * document's syntaxes, visibility flag and language highlighters. It runs every provider over
 * every AST node and turns each result into an error markup interval. The intervals are stored on
 * a DocumentFrontendMarkupEntity that is created on first use. When the feature is off or there
 * are no syntaxes, a change is issued for any document that already has such an entity.
 */
package fleet.frontend.code

import andel.intervals.Interval
import andel.intervals.Intervals

import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.entity

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.next
import fleet.common.document.DocumentComponentEntity
import fleet.common.document.DocumentEntity
import fleet.common.document.languageId
import fleet.frontend.code.daemon.DocumentDaemonEntity
import fleet.frontend.code.daemon.toInterval
import fleet.frontend.document.DocumentMarkupEntity
import fleet.frontend.document.querySettingsKey
import fleet.frontend.editor.EditorSettingsKeys
import fleet.frontend.lang.ASTContainer
import fleet.frontend.lang.FrontendMarkupData
import fleet.frontend.lang.frontendMarkupHighlighters
import fleet.frontend.lang.syntaxes
import fleet.kernel.change
import fleet.kernel.isShared
import fleet.kernel.rete.each
import fleet.kernel.rete.launchOnEach
import fleet.kernel.rete.map
import fleet.protocol.code.daemon.DaemonApi

import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive

import elnovia.model.components.editor.MarkupData
import elnovia.model.editorScheme

private const val FRONTEND_MARKUP_DEBUG_NAME: String = "Frontend Markup"

/**
 * The markupWithoutSmartMode setting gates the whole feature: false makes
 * whetherShowFrontendMarkup return false before any daemon is checked.
 */
private fun DocumentEntity.isFrontendMarkupEnabled(): Boolean {
  return querySettingsKey(EditorSettingsKeys.markupWithoutSmartMode, this)
}

suspend fun subscribeForFrontendMarkup() {
  // Snapshot of everything the markup computation of one document depends on
  data class DocumentMarkupData(
    val document: DocumentEntity,
    val astContainers: List<ASTContainer>?,
    val whetherShowFrontendMarkup: Boolean,
    val markupDataProviders: List<(SyntaxNode) -> FrontendMarkupData?>,
  )

  each(DocumentEntity)
    .map {
      /**
       * A document with no languageId gets an empty provider list, so the loops below add no
       * intervals and an empty set is still written.
       */
      DocumentMarkupData(it, it.syntaxes, it.whetherShowFrontendMarkup(), it.languageId?.let(::frontendMarkupHighlighters).orEmpty())
    }
    .launchOnEach { (document: DocumentEntity, astContainers: List<ASTContainer>?, whetherShowFrontendMarkup: Boolean, markupDataProviders: List<(SyntaxNode) -> FrontendMarkupData?>) ->
      delay(100)

      // The change is issued only when a frontend markup entity already exists, so documents that
      // never had one cause no write here.
      if(astContainers == null || !whetherShowFrontendMarkup) {
        val existingFrontendMarkup = entities(DocumentComponentEntity.documentAttr, document)
          .filterIsInstance<DocumentFrontendMarkupEntity>().toSet()

        if(existingFrontendMarkup.isNotEmpty()) {
          @Suppress("DeferredResultUnused")
          change(FrontendMarkupSubscribeForFrontendMarkupClosure3x4(document))
        }
        return@launchOnEach
      }

      val markupIntervals = arrayListOf<Interval<Long, MarkupData>>()
      // The counter is shared across all ASTs and providers, so two providers that each match one
      // node produce markups stamped 0 and 1 in walk order.
      var timestamp = 0L

      for(ast in astContainers.map { it.getActualAst() }) {
        for(markupProvider in markupDataProviders) {

          // The walk starts after the root, so the root node is never passed to a provider, and
          // each provider rescans the whole tree; ensureActive lets cancellation stop a long walk.
          var node = ast.root().next()
          while(node != null) {
            ensureActive()
            markupProvider(node)?.let { frontendMarkupData ->
              markupIntervals.add(frontendMarkupData.toInterval(timestamp++))
            }

            node = node.next()
          }

        }
      }

      // Lookup or creation and the interval write are two separate changes; if the entity's
      // intervals are null, null is written instead of a new set.
      val frontendMarkupEntity = getOrCreateFrontendMarkupEntity(document)
      change {
        set(frontendMarkupEntity, DocumentMarkupEntity.intervalsAttr, frontendMarkupEntity.intervals?.factory()?.fromIntervals(markupIntervals))
      }
    }
}

/**
 * Shows markup only if enabled and no shared daemon has finished or produced an interval; a shared
 * daemon still running with no intervals leaves frontend markup shown.
 */
private fun DocumentEntity.whetherShowFrontendMarkup(): Boolean {
  if(!isFrontendMarkupEnabled()) return false

  val daemonMarkup = entities(DocumentComponentEntity.documentAttr, this)
    .filterIsInstance<DocumentDaemonEntity>().toSet()
    .filter { it.daemonServiceProvider.isShared }.any { it.finished || (it.intervals?.asIterable()?.any() ?: false) }

  return !daemonMarkup
}

/**
 * Every result becomes an ERROR markup with the scheme's error key, errorMessage fills both
 * message fields, and the Long offsets are narrowed to Int.
 */
private fun FrontendMarkupData.toInterval(timestamp: Long): Interval<Long, MarkupData> {
  val markup = DaemonApi.Highlight.Markup(
    timestamp,
    startOffset.toInt(),
    endOffset.toInt(),
    DaemonApi.Severity.ERROR,
    editorScheme.error.key.name,
    errorMessage,
    errorMessage,
    null,
  )

  return markup.toInterval()
}

/**
 * Returns the first existing component, or creates one at layer 75 with all four interval sets
 * empty, so callers can always call factory() on its intervals.
 */
private suspend fun getOrCreateFrontendMarkupEntity(dbDocument: DocumentEntity): DocumentFrontendMarkupEntity {
  return change {
    var entity = entities(DocumentComponentEntity.documentAttr, dbDocument).filterIsInstance<DocumentFrontendMarkupEntity>().firstOrNull()

    if(entity == null) {
      entity = DocumentFrontendMarkupEntity.new {
        it[DocumentComponentEntity.documentAttr] = dbDocument
        it[DocumentMarkupEntity.layerAttr] = 75
        it[DocumentMarkupEntity.debugNameAttr] = FRONTEND_MARKUP_DEBUG_NAME
        it[DocumentMarkupEntity.interlinesAttr] = Intervals.droppingCollapsed().empty()
        it[DocumentMarkupEntity.intervalsAttr] = Intervals.droppingCollapsed<Long, MarkupData>().empty()
        it[DocumentMarkupEntity.postlinesAttr] = Intervals.droppingCollapsed().empty()
        it[DocumentMarkupEntity.gutterWidgetsAttr] = Intervals.droppingCollapsed().empty()
      }
    }

    return@change entity
  }
}
