/*
 * Registers the editor folding actions. Toggle Folding reads the editor, its model, an optional
 * fold id, optional fold data and the foldable regions. It passes them to toggleFoldings, which
 * returns the folds to remove, the folds to add and the carets to move. It then applies all three
 * in one asynchronous change. Expand, Collapse and Fold Selection are registered with closure
 * objects that receive this scope.
 */
package fleet.plugins.misc.frontend.editor.actions

import andel.editor.Caret
import andel.editor.CaretPosition
import andel.editor.Editor
import andel.editor.moveCarets
import andel.editor.toRange
import andel.intervals.Interval
import andel.intervals.Intervals
import andel.intervals.IntervalsQuery
import andel.lines.Fold
import andel.text.inside
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.actions.actions
import fleet.frontend.actions.allowSupervisor
import fleet.frontend.editor.actions.EditorFoldingActionId
import fleet.frontend.editor.actions.foldDataKey
import fleet.frontend.editor.actions.foldIdKey
import fleet.frontend.editor.layout
import fleet.frontend.editor.navigate
import fleet.kernel.plugins.ContributionScope
import elnovia.model.CommonDataKeys

internal fun ContributionScope.foldingActions(): Unit =
  actions {
    action(EditorFoldingActionId.ToggleFolding.id, "Toggle Folding") {
      allowSupervisor()

      val editorEntityV = required(FleetDataKeys.editorEntity)
      val editorModelV = required(CommonDataKeys.editorModel)
      val foldIdV = optional(foldIdKey)
      val foldDataV = optional(foldDataKey)
      val foldableRegionsV = optional(CommonDataKeys.foldableRegions)

      callback {
        editorEntityV.value.layout?.let { layout ->
          val editorModel = editorModelV.value
          val editor = editorModel.editor
          // With no foldable regions supplied, the caret branch can still remove folds but never
          // finds a region to add.
          val foldableRegions = foldableRegionsV.value ?: Intervals.empty<Long, Fold>()
          val (remove, add, carets) =
            toggleFoldings(editor, foldableRegions, layout.editorMarkup.folds, foldIdV.value, foldDataV.value)
          // Carets are moved after toggleFolds in the same change, so the moved carets sit past
          // the end of the newly added folds.
          contributorScope.changeAsync {
            layout.toggleFolds(add, remove)
            editorEntityV.value.navigate {
              moveCarets(carets)
            }
          }
        }
      }
    }

    action(EditorFoldingActionId.ExpandFolding.id, "Expand Folding", FoldingActionsFoldingActionsClosure1x2(this@foldingActions))
    action(EditorFoldingActionId.CollapseFolding.id, "Collapse Folding", FoldingActionsFoldingActionsClosure1x3(this@foldingActions))
    action(EditorFoldingActionId.FoldSelection.id, "Fold Selection", FoldingActionsFoldingActionsClosure1x4(this@foldingActions))
  }

fun toggleFoldings(
  editor: Editor,
  foldableRegions: IntervalsQuery<*, Fold>,
  folded: Intervals<Long, Fold>,
  foldId: Long?,
  foldData: Interval<Long, Fold>?,
): ToggleResult {
  val remove = mutableListOf<Interval<*, Fold>>()
  val add = mutableListOf<Interval<*, Fold>>()
  val carets = mutableListOf<Caret>()
  when {
    // A fold id wins over fold data and carets; an id with no matching fold yields an empty
    // result.
    foldId != null -> {
      folded.findById(foldId)?.let { remove += it }
    }

    foldData != null -> {
      // Presence is checked by id, but the interval removed is the passed foldData, not the stored
      // one.
      if (folded.findById(foldData.id) != null) {
        remove += foldData
      }
      else {
        add += foldData
        carets += editor.multiCaret.carets.mapNotNull { caret -> foldData.adjustCaret(caret) }
      }
    }

    else -> {
      editor.multiCaret.carets.forEach { caret ->
        val foldRemove = folded.query(caret.offset, caret.offset).maxByOrNull { interval -> interval.to - interval.from }

        if (foldRemove != null) {
          remove += foldRemove
        }
        else {
          foldableByCaret(foldableRegions, caret, folded)
            ?.let { (caret, interval) ->
              caret?.let { carets += caret }
              add += interval
            }
        }
      }
    }
  }

  return ToggleResult(remove, add, carets)
}

internal fun foldableByCaret(
  foldables: IntervalsQuery<*, Fold>,
  caret: Caret,
  folded: Intervals<*, Fold>,
): Pair<Caret?, Interval<*, Fold>>? =
  foldables.query(caret.offset, caret.offset)
    .filter { foldable ->
      folded.query(foldable.from, foldable.to)
        .all { foldedInterval ->
          val foldedRegionRange = foldedInterval.toRange()
          val foldableRegionRange = foldable.toRange()
          inside(foldedRegionRange, foldableRegionRange)
          && foldableRegionRange.length > foldedRegionRange.length
        }
    }
    .minByOrNull { interval -> interval.to - interval.from }
    ?.let { interval -> interval.adjustCaret(caret) to interval }

private fun Interval<*, Fold>.adjustCaret(caret: Caret): Caret? {
  // Only a caret strictly inside moves, to the fold end: for a 10–20 fold, offset 15 becomes 20,
  // while offsets 10 and 20 give null.
  return if (from < caret.offset && caret.offset < to) caret.copy(position = CaretPosition(to))
  else null
}
