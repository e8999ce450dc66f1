/*
 * Backs a completion popup with a database entity and re-checks that popup after every document
 * commit. The component's onCommit reads the primary caret offset and compares it with the
 * sub-session's completion and replacement range markers. It then closes the session, schedules a
 * restart through createAnchorAndScheduleRestart, or stores the new prefix and caret position and
 * replaces the sub-session's filtered items. The sub-session must be set and present before the
 * refiltering code runs; assertiveSubSession enforces this.
 */
package fleet.frontend.code.completion

import andel.editor.DocumentComponent

import com.jetbrains.rhizomedb.CascadeDelete
import com.jetbrains.rhizomedb.CascadeDeleteBy
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.exists

import fleet.common.document.SourcePosition
import fleet.frontend.editor.CancellableEditorSagaEntity
import fleet.frontend.editor.getMultiCaret
import fleet.frontend.editor.components.EditorPopupEntity
import fleet.util.UID
import fleet.util.logging.KLoggers

import kotlinx.collections.immutable.persistentHashMapOf
import kotlinx.coroutines.channels.Channel

interface CompletionSessionEntity : EditorPopupEntity {

  var cleanupTrigger: Channel<Unit>

  var restartCommands: Channel<SoftRestartRequest>

  /**
   * Null until the session is initialized; isInitialized only checks this reference, not whether
   * the referenced entity still exists.
   */
  @CascadeDelete
  var subSession: CompletionSubSession?

  @CascadeDelete
  @CascadeDeleteBy
  var cancellableEditorSagaEntity: CancellableEditorSagaEntity?

  //if showAbove is false we show the popup below
  var showAbove: Boolean

  var showDocumentation: Boolean

  /**
   * Throws IllegalArgumentException through require if the sub-session is unset or no longer
   * exists in the database; otherwise returns it as non-null.
   */
  fun assertiveSubSession(): CompletionSubSession {
    require(subSession != null) { "Subsession must be set at this CompletionSessionEntity" }
    require(subSession!!.exists()) { "SubSession must exist" }
    return subSession!!
  }

  fun isInitialized(): Boolean = subSession != null

  companion object {
    internal val logger = KLoggers.logger(CompletionSessionEntity::class)
  }

  override fun asComponent(changeScope: ChangeScope): DocumentComponent {
    // Captured so the anonymous component's onCommit reads the entity's current attributes on each
    // commit, not values from when the component was built.
    val completionState = this

    return object : DocumentComponent {
      override fun onCommit() {
        // The entity can be gone by the time a commit is delivered, so every attribute read below
        // depends on this check.
        if (!completionState.exists()) {
          return
        }
        // Commits made while the sub-session is inserting are ignored, so that edit is not taken
        // as user typing.
        if (completionState.subSession == null || completionState.assertiveSubSession().inserting) {
          return
        }
        val subSession = completionState.assertiveSubSession()
        val offset = completionState.editor.getMultiCaret().getPrimaryCaret().getPosition().offset
        val newPosition = SourcePosition(completionState.document, offset)

        val completionRange = subSession.completionRangeMarker.range
        val replacementRange = subSession.replacementRangeMarker.range

        // The range is open at its start: with a range of 10..15, offset 10 falls to the close
        // branch, while offsets 11 through 15 stay inside.
        if (completionRange.start < offset && offset <= completionRange.end) {
          val text = completionState.editor.document.text
          // Both edges equal to the offset means there are no identifier characters on either side
          // of the caret; the session closes unless the caret sits at a completion sequence point.
          if (identifierEdge(offset, text, findLeft = false) == offset
              && offset == identifierEdge(offset, text, findLeft = true)
              && !atCompletionSequencePoint(offset, completionState.editor.document)
          ) {
            if (logger.isDebugEnabled) {
              logger.debug { "We have no identifier on the right and on the left, closing the completion" }
            }
            completionState.close(changeScope)
            return
          }

          // The caret is at or before the replacement start, so no prefix text remains to filter
          // by.
          val offsetWentBeforeCompletionRange = offset <= replacementRange.start
          // Only evaluated past the replacement start, so the substring is never reversed; with
          // start 20 and offset 23, the candidate prefix is three characters.
          val restartBasedOnPrefix = !offsetWentBeforeCompletionRange && shouldRestartBasedOnPrefix(completionState, text.view().string(replacementRange.start.toInt(), offset.toInt()))

          // if condition breaks in - we are restarting completion
          if (restartBasedOnPrefix || offsetWentBeforeCompletionRange) {
            if (logger.isDebugEnabled) {
              if (offsetWentBeforeCompletionRange) {
                logger.debug { "Offset went before completionRange.start, scheduling completion restart" }
              } else {
                logger.debug { "New prefix satisfies the restart condition, scheduling completion restart" }
              }
            }
            createAnchorAndScheduleRestart(changeScope, subSession)
            return
          } else {
            val newPrefix = text.view().string(replacementRange.start.toInt(), offset.toInt())

            // recheck current prefix against all items (including raw)
            changeScope.set(subSession, CompletionSubSession.completionPrefixAttr, newPrefix)
            changeScope.set(subSession, CompletionSubSession.primaryCaretPositionAttr, newPosition)
            // The items are refiltered from all raw items, not from the previous filtered list, so
            // deleting characters can bring items back.
            val initialCompletionOffset = initialOffset(subSession)
            val (items, maxPrefixLength) = adjustItems(subSession, subSession.rawItems.values, initialCompletionOffset, offset)
            // Here the filtered items are deliberately left unchanged and the session stays open.
            if (subSession.completionItemsState == CompletionItemsState.Finished && items.size == 0L && atCompletionSequencePoint(offset, completionState.editor.document)) {
              if (logger.isDebugEnabled) {
                logger.debug { "There are no items left to adjust, but completion sequence point has been typed. Do nothing, wait for a soft-restart" }
              }
            }
            // if a final adjustment leaves us w/o any items and there is no ongoing items calculation,
            // the session is closed
            else if (subSession.completionItemsState == CompletionItemsState.Finished && items.size == 0L) {
              if (logger.isDebugEnabled) {
                logger.debug { "No items left after adjustment + no more items coming. Closing session" }
              }
              completionState.close(changeScope)
              return
            } else {
              // Moves the completion range start back by the longest matched prefix; with offset
              // 30 and maxPrefixLength 4, the new start is 26.
              updateCompletionRange(changeScope, subSession, offset - maxPrefixLength)
              // Items are indexed by UID; if two items share a UID, the later one overwrites the
              // earlier.
              val index = persistentHashMapOf<UID, AdjustedCompletionItem>().builder()
                .apply {
                  for (item in items) {
                    put(item.item.uid, item)
                  }
                }
                .build()
              subSession.filteredItems.value = FilteredItems(items, index)
            }
          }
        } else {
          if (logger.isDebugEnabled) {
            logger.debug { "Offset went out of completionRange, closing the completion" }
          }
          // Reached when the caret is at or before the completion range start or past its end.
          completionState.close(changeScope)
        }
      }
    }
  }
}
