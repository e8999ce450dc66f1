package fleet.frontend.code.completion

import andel.editor.DocumentComponent

import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags
import com.jetbrains.rhizomedb.exists

import fleet.common.document.SourcePosition
import fleet.frontend.editor.CancellableEditorSagaEntity
import fleet.frontend.editor.components.EditorPopupEntity
import fleet.frontend.editor.multiCaret
import fleet.util.UID
import fleet.util.logging.KLoggers

import kotlinx.collections.immutable.persistentHashMapOf
import kotlinx.coroutines.channels.Channel
import kotlinx.serialization.builtins.serializer

data class CompletionSessionEntity(override val eid: EID) : EditorPopupEntity {

  companion object : EntityType<CompletionSessionEntity>(CompletionSessionEntity::class,
                                                          ::CompletionSessionEntity,
                                                          EditorPopupEntity) {

    internal val logger = KLoggers.logger(CompletionSessionEntity::class)

    val cleanupTriggerAttr: Required<Channel<Unit>> = requiredTransient("cleanupTrigger")

    val restartCommandsAttr: Required<Channel<SoftRestartRequest>> = requiredTransient("restartCommands")

    /**
     * Cascade delete ties the sub-session's lifetime to this session.
     */
    val subSessionAttr: Optional<CompletionSubSession> = optionalRef(name = "subSession", RefFlags.CASCADE_DELETE)

    /**
     * Cascade delete in both directions: removing either this session or the saga removes the
     * other.
     */
    val cancellableEditorSagaEntityAttr: Optional<CancellableEditorSagaEntity> = optionalRef(
      name = "cancellableEditorSagaEntity", RefFlags.CASCADE_DELETE, RefFlags.CASCADE_DELETE_BY
    )

    val showDocumentationAttr: Required<Boolean> = requiredValue("showDocumentation", Boolean.serializer())

    val showAboveAttr: Required<Boolean> = requiredValue("showAbove", Boolean.serializer())
  }

  val cleanupTrigger: Channel<Unit> by cleanupTriggerAttr

  val restartCommands: Channel<SoftRestartRequest> by restartCommandsAttr

  val subSession: CompletionSubSession? by subSessionAttr

  val cancellableEditorSagaEntity: CancellableEditorSagaEntity? by cancellableEditorSagaEntityAttr

  val showDocumentation: Boolean by showDocumentationAttr

  val showAbove: Boolean by showAboveAttr

  /**
   * Throws IllegalArgumentException if the sub-session is unset or has already been removed from
   * the database.
   */
  fun assertiveSubSession(): CompletionSubSession {
    require(subSession != null) { "Subsession must be set at this CompletionSessionEntity" }
    require(subSession!!.exists()) { "SubSession must exist" }
    return subSession!!
  }

  /**
   * True once a sub-session is attached; this does not check that it still exists.
   */
  fun isInitialized(): Boolean = subSession != null

  /**
   * The returned component keeps the ChangeScope it was created with and uses it on every commit.
   */
  override fun asComponent(changeScope: ChangeScope): DocumentComponent {
    val completionState: CompletionSessionEntity = this
    return object : DocumentComponent {
      override fun onCommit() {
        with(changeScope) {
          val entity = completionState
          // Runs on every document commit; skipped while the sub-session is inserting an item, so
          // the edit made by insertion itself does not close or restart completion.
          if (entity.exists() && entity.subSession != null && !entity.assertiveSubSession().inserting) {
            val subSession = entity.assertiveSubSession()
            val currentOffset = entity.editor.multiCaret.primaryCaret.position.offset
            val newPosition = SourcePosition(entity.document, currentOffset)
            val reactiveContext = changeScope
            val documentRange = subSession.completionRangeMarker.range
            val disappearanceRange = subSession.replacementRangeMarker.range
            when {
              // The lower bound is exclusive, so a caret sitting exactly at the range start falls
              // to the else branch and closes the session.
              currentOffset in (documentRange.start + 1..documentRange.end) -> {
                // caret is still inside the completion range

                val textNotWhitespace = entity.editor.document.text
                // The caret counts as on the edge only when identifierEdge finds no identifier
                // text on either side and the caret is not at a completion sequence point.
                val onTheEdge = identifierEdge(currentOffset, textNotWhitespace, false) == currentOffset
                                && currentOffset == identifierEdge(currentOffset, textNotWhitespace, true)
                                && !currentOffset.atCompletionSequencePoint(entity.editor.document)
                if (onTheEdge) {
                  logger.debug { "We have no identifier on the right and on the left, closing the completion" }
                  entity.close(changeScope)
                }
                else {
                  // A caret at or before the replacement start means the typed prefix shrank past
                  // what the items were computed for, so a restart is requested instead of
                  // refiltering.
                  val reRequestCriteria = currentOffset <= disappearanceRange.start
                  val matchesRestartCriteria = shouldRestartBasedOnPrefix(entity,
                                                                          textNotWhitespace.view()
                                                                            .string(disappearanceRange.start.toInt(),
                                                                                    currentOffset.toInt()))
                  if (matchesRestartCriteria || reRequestCriteria) {
                    logger.debug {
                      if (reRequestCriteria)
                        "Offset went before completionRange.start, scheduling completion restart"
                      else
                        "New prefix satisfies the restart condition, scheduling completion restart"
                    }
                    // This schedules a restart instead of closing, so the popup stays open while
                    // new items are requested.
                    createAnchorAndScheduleRestart(reactiveContext, subSession)
                  }
                  else {
                    val substring = textNotWhitespace.view().string(disappearanceRange.start.toInt(), currentOffset.toInt())
                    // The prefix is taken from the replacement start up to the caret, the same
                    // text passed to shouldRestartBasedOnPrefix above.
                    subSession[CompletionSubSession.completionPrefixAttr] = substring
                    subSession[CompletionSubSession.primaryCaretPositionAttr] = newPosition
                    val adjustReturn = adjustItems(subSession,
                                                   subSession.rawItems.values, initialOffset(subSession),
                                                   currentOffset)
                    val adjustedItems = adjustReturn.first
                    val maxPrefix = adjustReturn.second
                    // An empty result closes the session only once no more items are coming; while
                    // items are still arriving, the range and list are updated even when empty.
                    if(subSession.completionItemsState == CompletionItemsState.Finished && adjustedItems.size == 0L){
                      // A sequence point typed with nothing matching leaves the session open for
                      // the soft restart.
                      if(currentOffset.atCompletionSequencePoint(entity.editor.document)){
                        logger.debug { "There are no items left to adjust, but completion sequence point has been typed. Do nothing, wait for a soft-restart" }
                      }
                      else{
                        logger.debug { "No items left after adjustment + no more items coming. Closing session" }
                        entity.close(changeScope)
                      }
                    } else {
                      // The range start moves back by the longest matched prefix, e.g. caret 20
                      // with maxPrefix 3 gives a new start of 17.
                      updateCompletionRange(reactiveContext, subSession, currentOffset - maxPrefix)
                      // Indexes the adjusted items by UID; a duplicate UID keeps only the last
                      // item.
                      val index = persistentHashMapOf<UID, AdjustedCompletionItem>().builder().apply {
                        for (item in adjustedItems) {
                          put(item.item.uid, item)
                        }
                      }.build()
                      subSession.filteredItems.value = FilteredItems(adjustedItems, index)
                    }
                  }
                }
              }

              else -> {
                logger.debug {  "Offset went out of completionRange, closing the completion" }
                entity.close(changeScope)
              }
            }
          }
        }
      }
    }
  }
}
