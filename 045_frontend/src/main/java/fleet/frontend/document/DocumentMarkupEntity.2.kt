package fleet.frontend.document

import andel.intervals.Interval
import andel.intervals.Intervals
import andel.intervals.plus
import andel.lines.Inlay
import andel.lines.Interline
import andel.lines.getInlayOffset
import andel.lines.updateInlayHints

import com.jetbrains.rhizomedb.ChangeScope

import fleet.common.document.DocumentEntity
import fleet.common.document.editors
import fleet.frontend.editor.EditorLayoutEntity
import fleet.frontend.editor.getAllInterlines
import fleet.frontend.editor.getLayout
import fleet.kernel.deprecatedUid

/**
 * Layer priorities for markup; lower values sort before higher ones, so the caret-identifier layer
 * comes first and diff last.
 */
const val IDENTIFIER_UNDER_CARET_LAYER = -100
const val SEARCH_LAYER = 0
const val SNIPPET_LAYER = 50
const val FRONTEND_MARKUP_LAYER = 75
const val DAEMON_LAYER = 100
const val RENAME_LAYER = 200
const val DIFF_LAYER = 300

/**
 * Recomputes line heights in every editor of the document after interlines change; does nothing
 * when both lists are empty.
 */
fun ChangeScope.updateInterlineLayout(
  document: DocumentEntity,
  interlinesToRemove: List<Interval<Long, Interline>>,
  interlinesToAdd: List<Interval<Long, Interline>>) {

  // Offsets come back sorted, so first() and last() bound the range of folds queried below.
  val invalidatedOffsets = invalidatedHeightOffsets(interlinesToRemove + interlinesToAdd)
  if (invalidatedOffsets.isEmpty()) return

  document.editors.forEach { editor ->
    DocumentMarkupEntity.logger.trace { "Removing interlines ${interlinesToRemove.map { it.id }} from editor ${editor.deprecatedUid()}" }
    DocumentMarkupEntity.logger.trace { "Adding interlines ${interlinesToAdd.map { it.id }} to editor ${editor.deprecatedUid()}. layout=${editor.getLayout()}" }

    // Editors without a layout are skipped.
    editor.getLayout()?.let { editorLayout ->
      val folds = editorLayout.editorMarkup.folds.query(invalidatedOffsets.first(), invalidatedOffsets.last())

      editorLayout[EditorLayoutEntity.linesCacheAttr] =
        editorLayout.linesCache.updateHeights(
          editor.getAllInterlines(),
          folds,
          invalidatedOffsets,
        )
    }
  }
}

/**
 * Refreshes the lines cache of every editor when inlays are added, invalidating the offsets of
 * both new and existing inlays.
 */
fun ChangeScope.updateInlayHints(
  document: DocumentEntity,
  inlaysToAdd: Intervals<Long, Inlay>,
  existingInlays: Intervals<Long, Inlay>,
) {
  val invalidatedOffsets = (inlaysToAdd + existingInlays).asIterable().map { it.getInlayOffset() }
  // With no inlays at all there is nothing to invalidate, so editors are left untouched.
  if (invalidatedOffsets.isEmpty()) return
  document.editors.forEach { editor ->
    editor.getLayout()?.let { editorLayer ->
      editorLayer[EditorLayoutEntity.linesCacheAttr] =
        editorLayer.linesCache.updateInlayHints(document.text,
                                                invalidatedOffsets,
                                                inlaysToAdd,
                                                editor.getAllInterlines(),
                                                editorLayer.editorMarkup.folds)
    }
  }
}

/**
 * Maps each interline to the offset whose line height it changes: the start for AboveLine, the end
 * for BelowLine. For AboveLine [10,20] and BelowLine [3,5] the result is [5, 10].
 */
fun invalidatedHeightOffsets(intervals: List<Interval<*, Interline>>): List<Long> {
  return intervals.map {
    when (it.data.binding) {
      Interline.Binding.AboveLine -> it.from
      Interline.Binding.BelowLine -> it.to
    }
  }.sorted()
}
