/*
 * Wraps a snippet entity's markup component. Edits and order pass through to the wrapped
 * component, and any non-identity edit is remembered. On each commit it decides whether the
 * snippet session survives, which placeholder is active and whether to report a text change, and
 * then it refreshes the inlays.
 */
package fleet.frontend.code.snippets

import andel.editor.DocumentComponent
import andel.intervals.Intervals
import andel.lines.Inlay
import andel.operation.Operation
import andel.operation.isNotIdentity
import andel.text.Text
import andel.undo.UndoGroupAttributes
import andel.undo.asReversedSequence

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.exists

import fleet.common.document.getUndoLog
import fleet.frontend.code.CodePlugin
import fleet.frontend.document.DocumentMarkupEntity
import fleet.frontend.user.currentUser
import fleet.kernel.plugins.findPluginScope

class SnippetComponentEntityAsComponentClosure internal constructor(
  private val superComponent: DocumentComponent,
  private val changeScope: ChangeScope,
  private val entity: SnippetComponentEntity,
  private val componentEntity: SnippetComponentEntity,
) : DocumentComponent {
  /**
   * Set by any non-identity edit, and cleared only when a surviving commit handles the change.
   */
  private var editsHappened = false

  override fun edit(before: Text, after: Text, edit: Operation) {
    if (edit.isNotIdentity()) {
      editsHappened = true
    }
    superComponent.edit(before, after, edit)
  }

  override val order: Int
    get() = superComponent.order

  /**
   * Runs the wrapped commit first, then does nothing more if the entity no longer exists.
   */
  override fun onCommit() {
    val scope = changeScope
    superComponent.onCommit()
    if (entity.exists()) {
      if (!entity.ownChange) {
        // The order matters: || stops early, so the index update and its NavigatedIntoPlaceholder
        // event happen only when every caret is inside a placeholder and some border is non-empty.
        if (
          entity.hasCaretOutsideOfPlaceholder() ||
          entity.allSnippetsAreEmpty() ||
          !entity.successfullyUpdatedIndexFromIntervals(scope)
        ) {
          // complete the snippet with failure and delete the entity
          if (snippetLogger.isTraceEnabled()) {
            snippetLogger.trace("caretOutside or snippets are empty, deleting snippets entity")
          }
          // Completion and deletion run later, in a separate change in the code plugin's scope, so
          // this commit still sees the entity below.
          findPluginScope(CodePlugin).changeAsync {
            entity.finishResult.complete(SnippetFinishResult.FAILURE)
            delete(entity)
          }
        } else {
          if (editsHappened) {
            // Looks only at the current user's newest undo-log entry; when there is no entry or no
            // attribute map, the change counts as an ordinary edit.
            val lastEdit = entity.document.getUndoLog(currentUser())
              .asReversedSequence()
              .firstOrNull()
            // do not raise this side-effects event for undo and redo
            val isNeitherUndoNorRedo = lastEdit?.attributes?.map?.let {
              it[UndoGroupAttributes.undo] == null && it[UndoGroupAttributes.redo] == null
            } ?: true
            if (isNeitherUndoNorRedo) {
              entity.sideEffectsFlow.tryEmit(SnippetSideEffectEvent.TextChangedInPlaceholder(entity.index))
            }
            editsHappened = false
          }
        }
      } else {
        // An own change skips all the checks once and clears the flag; entity and componentEntity
        // are the same object here.
        scope.set(componentEntity, SnippetComponentEntity.ownChangeAttr, false)
      }
      // Rebuilds the inlays from the current intervals on every commit, as empty-placeholder
      // inlays.
      entity.intervals?.let { newIntervals ->
        scope.set(componentEntity,
                  DocumentMarkupEntity.inlaysAttr,
                  Intervals.Companion.keepingCollapsed<Long, Inlay>().fromIntervals(emptyPlaceholderInlays(newIntervals.asIterable())))
      }
    }
  }
}
