/*
 * Holds the state of one snippet session in an editor as an entity: placeholder intervals, the
 * active placeholder index, a side-effect event flow and a deferred finish result. asComponent
 * wraps the inherited markup component so that each commit checks the carets against the
 * placeholder intervals. The commit then either deletes the entity with FAILURE, or updates index
 * and emits navigation and text-change events, and afterwards rebuilds the empty-placeholder
 * inlays. A set ownChange flag skips these checks for one commit and is cleared. Retraction fails
 * a still-pending finishResult, and shutdown keeps emitting Shutdown events.
 */
package fleet.frontend.code.snippets

import andel.CapturedOffset
import andel.editor.DocumentComponent
import andel.editor.DocumentComponentKey
import andel.editor.EditorComponentKey
import andel.intervals.Intervals
import andel.operation.Operation
import andel.operation.isNotIdentity
import andel.text.Text
import andel.undo.UndoGroupAttributes
import com.jetbrains.rhizomedb.CascadeDelete
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.RetractableEntity
import com.jetbrains.rhizomedb.exists
import fleet.common.document.getUndoLog
import fleet.frontend.code.CodePlugin
import fleet.frontend.document.DocumentMarkupEntity
import fleet.frontend.editor.EditorComponentEntity
import fleet.frontend.editor.multiCaret
import fleet.frontend.user.currentUser
import fleet.kernel.saga
import fleet.kernel.plugins.findPluginScope
import fleet.protocol.code.completion.VariableInformation
import fleet.util.UID
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow

interface SnippetComponentEntity : EditorComponentEntity<DocumentComponent>, DocumentMarkupEntity {

  var index: Int
  var availableIndices: List<Int>
  var snippetIds: List<UID>
  var mainSnippetId: UID
  var variables: List<VariableInformation>?
  var choices: Map<Int, List<String>>
  var sideEffectsFlow: MutableSharedFlow<SnippetSideEffectEvent>
  var ownChange: Boolean
  var finalOffsetWhenSnippetDies: CapturedOffset?

  @CascadeDelete
  var ignoredLines: IgnoredLinesForSnippet
  var finishResult: CompletableDeferred<SnippetFinishResult>

  override val editorKey: EditorComponentKey<DocumentComponent> get() = SnippetComponentEntity

  override val key: DocumentComponentKey<DocumentComponent>
    get() = super<EditorComponentEntity>.key

  /**
   * Reads finishResult before building the callback, so the callback holds the deferred itself. If
   * nothing completed it by then, it is completed with FAILURE and an error is logged.
   */
  override fun onRetract(): RetractableEntity.Callback {
    val snippetFinishResult = finishResult
    return RetractableEntity.Callback {
      if (!snippetFinishResult.isCompleted) {
        snippetFinishResult.complete(SnippetFinishResult.FAILURE)
        snippetLogger.error("Snippet was finished unexpectedly")
      }
    }
  }

  override fun asComponent(changeScope: ChangeScope): DocumentComponent {
    val superComponent = super<DocumentMarkupEntity>.asComponent(changeScope)
    return object : DocumentComponent {
      // Only non-identity operations set this flag, and it is cleared once a commit has handled
      // it.
      private var editsHappened = false

      override fun edit(
        before: Text,
        after: Text,
        edit: Operation,
      ) {
        if (edit.isNotIdentity) {
          editsHappened = true
        }
        superComponent.edit(before, after, edit)
      }

      override val order: Int
        get() = superComponent.order

      override fun onCommit() {
        superComponent.let {
          it.onCommit()
          // Stops here, inlay rebuild included, once the entity no longer exists.
          if (!exists()) return@let
          if (!ownChange) {
            // The checks short-circuit, so the index update and NavigatedIntoPlaceholder event
            // happen only when every caret is inside a placeholder and some snippet border is
            // non-empty.
            if (hasCaretOutsideOfPlaceholder() || allSnippetsAreEmpty() || !successfullyUpdatedIndexFromIntervals()) {
              snippetLogger.trace { "caretOutside or snippets are empty, deleting snippets entity" }
              findPluginScope(CodePlugin).changeAsync {
                finishResult.complete(SnippetFinishResult.FAILURE)
                delete(this@SnippetComponentEntity)
              }
            }
            else {
              if (editsHappened) {
                // Takes the current user's newest undo entry. An undo or redo attribute on it
                // suppresses the event, while an empty log gives null and still emits.
                val lastEdit = getUndoLog(document, currentUser()).asReversedSequence().firstOrNull()
                if (lastEdit?.attributes?.map?.get(UndoGroupAttributes.undo) == null &&
                    lastEdit?.attributes?.map?.get(UndoGroupAttributes.redo) == null) {
                  sideEffectsFlow.tryEmit(SnippetSideEffectEvent.TextChangedInPlaceholder(index))
                }
                editsHappened = false
              }
            }
          }
          else {
            ownChange = false
          }
          // Rebuild the inlays of empty placeholders after every commit.
          intervals?.let {
            inlays = Intervals.keepingCollapsed()
              .fromIntervals(it.asIterable().emptyPlaceholderInlays())
          }
        }
      }
    }
  }

  override fun shutdown(scope: CoroutineScope) {
    scope.saga(this@SnippetComponentEntity) {
      snippetLogger.trace { "Snippet is being shut down" }
      // Repeats every 10 ms until the saga's scope is cancelled, because tryEmit never suspends
      // and an event the flow cannot deliver is dropped.
      while (true) {
        sideEffectsFlow.tryEmit(SnippetSideEffectEvent.Shutdown)
        delay(10)
      }
    }
  }

  private fun allSnippetsAreEmpty(): Boolean {
    val intervals = this.intervals!!
    // True when every SnippetBorder interval has zero length, and also when there are none at all.
    return intervals.query(0, Long.MAX_VALUE).filter { it.data is SnippetBorder }.all { it.from == it.to }
  }

  /**
   * True if any caret sits at an offset covered by no PlaceholderData interval.
   */
  private fun hasCaretOutsideOfPlaceholder(): Boolean =
    editor.multiCaret.carets.any {
      intervals!!
        .query(it.offset, it.offset)
        .filter { placeholderInterval -> placeholderInterval.data is PlaceholderData }
        .toList().isEmpty()
    }

  /**
   * The carets must resolve to exactly one distinct placeholder index. For example, carets in
   * placeholders 2 and 2 set index to 2 and return true, while carets in 1 and 3 return false and
   * leave index unchanged. Index 0 is still stored and announced but returns false, so the commit
   * ends the snippet with FAILURE.
   */
  private fun successfullyUpdatedIndexFromIntervals(): Boolean {
    val indices = editor.multiCaret.carets.flatMap { caret ->
      intervals!!.query(caret.offset, caret.offset).mapNotNull { interval -> interval.data as? PlaceholderData }
    }.map { it.placeholderIndex }.toSet()
    if (indices.size == 1) {
      val newIndex = indices.first()
      index = newIndex
      sideEffectsFlow.tryEmit(SnippetSideEffectEvent.NavigatedIntoPlaceholder(newIndex))
      return index != 0
    }
    return false
  }

  /**
   * The companion is the key that editorKey returns.
   */
  companion object : EditorComponentKey<DocumentComponent>
}
