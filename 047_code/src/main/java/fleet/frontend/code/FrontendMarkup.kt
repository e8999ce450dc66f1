/*
 * Builds a per-document markup layer that reports frontend errors as ERROR highlights.
 * subscribeForFrontendMarkup starts reactive work for every DocumentEntity.
 * whetherShowFrontendMarkup decides whether that markup should show, based on a setting and on
 * shared daemon output. toInterval turns FrontendMarkupData into daemon Markup intervals, and
 * getOrCreateFrontendMarkupEntity supplies the single entity that holds them.
 */
package fleet.frontend.code

import andel.intervals.Interval
import andel.intervals.Intervals

import com.jetbrains.rhizomedb.lookup
import com.jetbrains.rhizomedb.lookupOne

import fleet.common.document.DocumentEntity
import fleet.frontend.code.daemon.toInterval
import fleet.frontend.document.querySettingsKey
import fleet.frontend.editor.EditorSettingsKeys
import fleet.frontend.lang.FrontendMarkupData
import fleet.kernel.change
import fleet.kernel.isShared
import fleet.kernel.rete.each
import fleet.kernel.rete.launchOnEach
import fleet.kernel.rete.map
import fleet.protocol.code.daemon.DaemonApi

import elnovia.model.components.editor.MarkupData
import elnovia.model.editorScheme

private const val FRONTEND_MARKUP_DEBUG_NAME = "Frontend Markup"

/**
 * Reads the markupWithoutSmartMode editor setting for this document; whetherShowFrontendMarkup
 * checks it first, so a false value skips the daemon lookup entirely.
 */
private fun DocumentEntity.isFrontendMarkupEnabled(): Boolean =
  querySettingsKey(EditorSettingsKeys.markupWithoutSmartMode, this)

/**
 * Runs a reactive query over all DocumentEntity values: each one is mapped through
 * FrontendMarkupSubscribeForFrontendMarkupClosure2, and a
 * FrontendMarkupSubscribeForFrontendMarkupClosure3 job is launched for each result.
 */
suspend fun subscribeForFrontendMarkup() {
  each(DocumentEntity).map(FrontendMarkupSubscribeForFrontendMarkupClosure2).launchOnEach(FrontendMarkupSubscribeForFrontendMarkupClosure3())
}

// Frontend markup is shown only while no shared daemon has finished or produced any markup for the document.
internal fun DocumentEntity.whetherShowFrontendMarkup(): Boolean =
  isFrontendMarkupEnabled() && !lookup(FrontendMarkupWhetherShowFrontendMarkupHasDaemonMarkupClosure, this)
    .filter { it.daemonServiceProvider.isShared }
    .any { it.finished || it.intervals?.asIterable()?.any() == true }

/**
 * Offsets are narrowed from Long to Int with toInt(), and errorMessage fills both details and
 * tooltip; the result always has ERROR severity, the scheme's error style and no inlays.
 */
internal fun FrontendMarkupData.toInterval(timestamp: Long): Interval<Long, MarkupData> =
  DaemonApi.Highlight.Markup(
    timestamp = timestamp,
    startOffset = startOffset.toInt(),
    endOffset = endOffset.toInt(),
    severity = DaemonApi.Severity.ERROR,
    style = editorScheme.error.key.name,
    details = errorMessage,
    tooltipText = errorMessage,
    inlays = null
  ).toInterval()

/**
 * The lookup and the creation run in one change transaction, so a document that already has an
 * entity gets that entity back instead of a second one.
 */
internal suspend fun getOrCreateFrontendMarkupEntity(dbDocument: DocumentEntity): DocumentFrontendMarkupEntity =
  change {
    lookupOne(DocumentFrontendMarkupEntity::document, dbDocument)
    ?: new(DocumentFrontendMarkupEntity::class) {
      document = dbDocument
      layer = 75
      debugName = FRONTEND_MARKUP_DEBUG_NAME
      // All four interval sets start empty from a droppingCollapsed factory, which later updates
      // reuse through factory().
      interlines = Intervals.droppingCollapsed().empty()
      intervals = Intervals.droppingCollapsed().empty()
      postlines = Intervals.droppingCollapsed().empty()
      gutterWidgets = Intervals.droppingCollapsed().empty()
    }
  }
