/*
 * Keeps each editor's cached line heights in sync with a document after its interlines or inlay
 * hints change. Both update functions collect the offsets whose heights are no longer valid and
 * return early when there are none. Otherwise they rebuild `layout.linesCache` for every editor of
 * the document that has a layout, and skip editors without one.
 */
package fleet.frontend.document

import andel.intervals.Interval
import andel.intervals.Intervals
import andel.intervals.IntervalsQuery
import andel.intervals.plus
import andel.lines.Inlay
import andel.lines.Interline
import andel.lines.inlayOffset
import andel.lines.updateHeights
import andel.lines.updateInlayHints

import com.jetbrains.rhizomedb.lookup

import fleet.common.document.DocumentEntity
import fleet.common.document.EditorEntity
import fleet.frontend.editor.allInterlines
import fleet.frontend.editor.layout
import fleet.kernel.deprecatedUid

const val IDENTIFIER_UNDER_CARET_LAYER: Int = -100

const val SEARCH_LAYER: Int = 0

const val SNIPPET_LAYER = 50

const val FRONTEND_MARKUP_LAYER = 75

const val DAEMON_LAYER = 100

const val RENAME_LAYER = 200

const val DIFF_LAYER = 300

/**
 * Tell all editor UI instances to update interlines
 */
internal fun updateInterlineLayout(document: DocumentEntity, interlinesToRemove: List<Interval<Long, Interline>>, interlinesToAdd: List<Interval<Long, Interline>>) {

  // Removed and added interlines both change line heights, so offsets from both lists count.
  val invalidatedOffsets = invalidatedHeightOffsets(interlinesToRemove + interlinesToAdd)
  if (invalidatedOffsets.isEmpty()) {
    return
  }

  lookup(EditorEntity::document, document).forEach { editor ->
    DocumentMarkupEntity.logger.trace { "Removing interlines ${interlinesToRemove.map { it.id.toLong() }} from editor ${editor.deprecatedUid()}" }
    DocumentMarkupEntity.logger.trace { "Adding interlines ${interlinesToAdd.map { it.id.toLong() }} to editor ${editor.deprecatedUid()}. layout=${editor.layout}" }

    // The fold query spans the first to the last offset, which relies on
    // `invalidatedHeightOffsets` returning the offsets sorted ascending.
    editor.layout?.let { layout ->
      val folds = layout.editorMarkup.folds.query(invalidatedOffsets.first(), invalidatedOffsets.last())

      layout.linesCache = layout.linesCache.updateHeights(
        interlines = editor.allInterlines,
        folds = folds,
        invalidatedHeightOffsets = invalidatedOffsets
      )
    }
  }
}

internal fun updateInlayHints(document: DocumentEntity, inlaysToAdd: Intervals<Long, Inlay>, existingInlays: Intervals<Long, Inlay>) {
  // Both new and already present inlays are invalidated, using each one's `inlayOffset`.
  val invalidatedOffsets = (inlaysToAdd + existingInlays).asIterable().map { i -> i.inlayOffset }
  if (invalidatedOffsets.isEmpty()) {
    return
  }
  lookup(EditorEntity::document, document).forEach { editor ->
    editor.layout?.let { layout ->
      layout.linesCache = layout.linesCache.updateInlayHints(
        lines = document.text,
        linesCacheInvalidatedOffsets = invalidatedOffsets,
        inlays = inlaysToAdd,
        interlines = editor.allInterlines,
        folds = layout.editorMarkup.folds
      )
    }
  }
}

/**
 * An AboveLine interval from 10 to 20 yields 10, and a BelowLine one yields 20. The result is
 * sorted, so inputs giving [20, 10] come back as [10, 20].
 */
internal fun invalidatedHeightOffsets(intervals: List<Interval<*, Interline>>): List<Long> =
  intervals.map {
    var invalidatedOffset = when (it.data.binding) {
      Interline.Binding.AboveLine -> it.from
      Interline.Binding.BelowLine -> it.to
    }
    invalidatedOffset.toLong()
  }.sorted()
