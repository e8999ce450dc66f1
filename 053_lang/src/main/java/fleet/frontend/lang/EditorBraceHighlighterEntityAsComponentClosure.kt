/*
 * Wraps another document component and forwards every call to it, while keeping brace highlighting
 * in step with the text. On an edit that changes text, it finds the matched-brace intervals the
 * edit touches and writes an updated anchored-caret map to the entity before passing the edit on.
 * On commit, it lets the wrapped component commit first and then emits an update event.
 */
package fleet.frontend.lang

import andel.editor.Caret
import andel.editor.DocumentComponent
import andel.operation.Operation
import andel.operation.isNotIdentity
import andel.operation.toAffectedRanges
import andel.text.Text

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.dbBefore

import fleet.common.document.getLocationFileAddress
import fleet.common.document.getTimestamp
import fleet.frontend.editor.getMultiCaret
import fleet.kernel.getTimestamp as getTransactorTimestamp

class EditorBraceHighlighterEntityAsComponentClosure internal constructor(
  private val superComponent: DocumentComponent,
  private val owner: EditorBraceHighlighterEntity,
  private val changeScope: ChangeScope,
  private val componentEntity: EditorBraceHighlighterEntity,
) : DocumentComponent {
  override fun transformCaret(caret: Caret): Caret {
    return superComponent.transformCaret(caret)
  }

  override fun edit(
    before: Text,
    after: Text,
    edit: Operation,
  ) {
    // With no interval tree there is nothing to check, but the edit is still forwarded below.
    owner.intervals?.query(0, Long.MAX_VALUE)?.toList()?.let { currentIntervals ->
      if (edit.isNotIdentity()) {
        highlighterLogger.trace { "edit# Processing edits $edit for file ${owner.editor.document.getLocationFileAddress()}, anchoredCarets=${owner.anchoredCarets} current intervals are $currentIntervals" }
        val matchedBracesFullIntervals = owner.matchedBracesRangesToRespectiveCaretId(currentIntervals.associateBy { it.id as Long })
        val affectedIntervals = edit.toAffectedRanges().toList()
        // Only carets already in the map are touched. An empty result skips the write, so edits
        // that miss every brace leave the attribute unchanged.
        owner.findAffectedBracesIntervals(affectedIntervals, matchedBracesFullIntervals).takeIf { it.isNotEmpty() }?.fold(owner.anchoredCarets.toMutableMap()) { anchoredCarets, bracesToRecalculate ->
          highlighterLogger.trace { "edit# setting caret $bracesToRecalculate to be updated" }
          anchoredCarets.computeIfPresent(bracesToRecalculate, EditorBraceHighlighterEntityAsComponentEditClosure1x2x1x2)
          anchoredCarets
        }?.let {
          changeScope.set(componentEntity, EditorBraceHighlighterEntity.AnchoredCaretsAttr, it)
        }
      }
    }
    highlighterLogger.trace { "edit# done processing edits for file ${owner.editor.document.getLocationFileAddress()}" }
    superComponent.edit(before, after, edit)
  }

  override fun onCommit() {
    superComponent.onCommit()
    // Pairs the document timestamp with the transactor timestamp of the database state before this
    // change.
    val event = EditorBraceHighlighterEntity.UpdateEvent(
      owner.editor.document.getTimestamp(),
      changeScope.dbBefore.getTransactorTimestamp())
    highlighterLogger.trace { "onCommit# emitting event $event, current carets = ${owner.editor.getMultiCaret().carets}" }
    // Emitted without suspending, after the wrapped component's commit.
    owner.onCommitFlow.tryEmit(event)
  }

  override val order: Int
    get() = superComponent.order
}
