/*
 * Keeps a completion popup entity and its sub-session in step with edits to the editor's document.
 * On each commit, the component built by asComponent compares the primary caret with the
 * sub-session's completion and replacement range markers. It then closes the session, sends a soft
 * restart through restartCommands, or refilters the raw items into filteredItems.
 * addCompletionItems and switchToTypoTolerantAndReAdjust pass items through the same adjustItem
 * matching, which widens the completion range when an item's prefix reaches further left.
 * createEmptyCompletionSession makes the entity with no sub-session; isInitialized reports whether
 * one has since been attached.
 */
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
import andel.text.Direction
import andel.text.Text
import andel.text.TextRange
import andel.text.charSequence
import andel.text.codepoints
import com.intellij.psi.codeStyle.NameUtil
import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.entityOnNonUniqueAttribute
import fleet.common.document.DocumentComponentEntity
import fleet.common.document.DocumentEntity
import fleet.common.document.EditorEntity
import fleet.common.document.LocalAnchor
import fleet.common.document.createRangeMarker
import fleet.common.document.languageId
import fleet.compose.theme.text.TextMatching
import fleet.frontend.code.inlineCompletion.inlineMultilineCompletionIsVisible
import fleet.frontend.editor.EditorComponentEntity
import fleet.frontend.ui.toMatcher
import fleet.kernel.change
import fleet.kernel.getTimestamp
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.onDispose
import fleet.protocol.code.completion.CompletionItem
import fleet.protocol.code.completion.CompletionMetadata
import fleet.util.SortedSet
import kotlinx.coroutines.flow.update

data class CompletionSessionEntity(override val eid: EID) : EditorPopupEntity {

  companion object : EntityType<CompletionSessionEntity>(CompletionSessionEntity::class,
                                                          ::CompletionSessionEntity,
                                                          EditorPopupEntity) {

    internal val logger = KLoggers.logger(CompletionSessionEntity::class)

    /**
     * Holds a rendezvous channel made in createEmptyCompletionSession and closed when the entity
     * is disposed.
     */
    val cleanupTriggerAttr: Required<Channel<Unit>> = requiredTransient("cleanupTrigger")

    /**
     * Holds a conflated channel, so only the latest unreceived SoftRestartRequest is kept;
     * createAnchorAndScheduleRestart writes to it.
     */
    val restartCommandsAttr: Required<Channel<SoftRestartRequest>> = requiredTransient("restartCommands")

    val subSessionAttr: Optional<CompletionSubSession> = optionalRef(name = "subSession", RefFlags.CASCADE_DELETE)

    val cancellableEditorSagaEntityAttr: Optional<CancellableEditorSagaEntity> = optionalRef(
      name = "cancellableEditorSagaEntity", RefFlags.CASCADE_DELETE, RefFlags.CASCADE_DELETE_BY
    )

    val showDocumentationAttr: Required<Boolean> = requiredValue("showDocumentation", Boolean.serializer())

    /**
     * Set once at creation from inlineMultilineCompletionIsVisible and read-only through this
     * property.
     */
    val showAboveAttr: Required<Boolean> = requiredValue("showAbove", Boolean.serializer())
  }

  val cleanupTrigger: Channel<Unit> by cleanupTriggerAttr

  val restartCommands: Channel<SoftRestartRequest> by restartCommandsAttr

  val subSession: CompletionSubSession? by subSessionAttr

  val cancellableEditorSagaEntity: CancellableEditorSagaEntity? by cancellableEditorSagaEntityAttr

  var showDocumentation: Boolean by showDocumentationAttr

  val showAbove: Boolean by showAboveAttr

  /**
   * Throws IllegalArgumentException if no sub-session is attached yet or if it has already been
   * deleted.
   */
  fun assertiveSubSession(): CompletionSubSession {
    require(subSession != null) { "Subsession must be set at this CompletionSessionEntity" }
    require(subSession!!.exists()) { "SubSession must exist" }
    return subSession!!
  }

  fun isInitialized(): Boolean = subSession != null

  /**
   * The returned component re-checks the session on every document commit; all reads and writes go
   * through the given changeScope.
   */
  override fun asComponent(changeScope: ChangeScope): DocumentComponent {
    val completionState: CompletionSessionEntity = this
    return object : DocumentComponent {
      override fun onCommit() {
        with(changeScope) {
          val entity = completionState
          // Does nothing if the session was deleted, has no sub-session yet, or is in the middle
          // of inserting an item, so the insertion's own edits never close or refilter it.
          if (entity.exists() && entity.subSession != null && !entity.assertiveSubSession().inserting) {
            val subSession = entity.assertiveSubSession()
            val currentOffset = entity.editor.multiCaret.primaryCaret.position.offset
            val newPosition = SourcePosition(entity.document, currentOffset)
            val reactiveContext = changeScope
            val documentRange = subSession.completionRangeMarker.range
            val disappearanceRange = subSession.replacementRangeMarker.range
            when {
              // The lower bound is start + 1 because updateCompletionRange puts the marker one
              // char before the prefix. For example, a prefix at 10 gives a marker start of 9, so
              // caret offsets from 10 to the end stay in the session.
              currentOffset in (documentRange.start + 1..documentRange.end) -> {
                // caret is still inside the completion range

                val textNotWhitespace = entity.editor.document.text
                // True when no identifier char lies on either side of the caret, e.g. just after a
                // typed space, and the text before it is not a completion sequence point.
                val onTheEdge = identifierEdge(currentOffset, textNotWhitespace, false) == currentOffset
                                && currentOffset == identifierEdge(currentOffset, textNotWhitespace, true)
                                && !atCompletionSequencePoint(currentOffset, entity.editor.document)
                if (onTheEdge) {
                  logger.debug { "We have no identifier on the right and on the left, closing the completion" }
                  entity.close(changeScope)
                }
                else {
                  // The caret sits at or before the start of the replaced text, e.g. after
                  // deleting past the typed prefix, so the items can no longer be refiltered and a
                  // restart is requested.
                  val reRequestCriteria = currentOffset <= disappearanceRange.start
                  val matchesRestartCriteria = !reRequestCriteria && entity.shouldRestartBasedOnPrefix(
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
                    reactiveContext.createAnchorAndScheduleRestart(subSession)
                  }
                  else {
                    // The new prefix is the text from the replacement start to the caret; it is
                    // stored with the caret position before the raw items are matched again.
                    val substring = textNotWhitespace.view().string(disappearanceRange.start.toInt(), currentOffset.toInt())
                    subSession[CompletionSubSession.completionPrefixAttr] = substring
                    subSession[CompletionSubSession.primaryCaretPositionAttr] = newPosition
                    val adjustReturn = subSession.adjustItems(
                                                   subSession.rawItems.values, subSession.initialOffset(),
                                                   currentOffset)
                    val adjustedItems = adjustReturn.first
                    val maxPrefix = adjustReturn.second
                    // The session closes only when the item source has finished and nothing
                    // matched; while items may still arrive, an empty result keeps it open.
                    if(subSession.completionItemsState == CompletionItemsState.Finished && adjustedItems.size == 0){
                      if(atCompletionSequencePoint(currentOffset, entity.editor.document)){
                        logger.debug { "There are no items left to adjust, but completion sequence point has been typed. Do nothing, wait for a soft-restart" }
                      }
                      else{
                        logger.debug { "No items left after adjustment + no more items coming. Closing session" }
                        entity.close(changeScope)
                      }
                    } else {
                      // Moves the range start to the caret minus the longest matched prefix, e.g.
                      // caret 20 and max prefix 5 give 15, so the marker starts at 14.
                      reactiveContext.updateCompletionRange(subSession, currentOffset - maxPrefix)
                      // The uid index lets adjustAndAddToFilteredItems find an existing entry when
                      // the same item arrives again.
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

/**
 * Builds a SoftRestartRequest from an anchor at the main caret, the sub-session's smart and
 * autoPopup flags and the current timestamp. It marks the sub-session to be replaced before
 * sending.
 */
fun ChangeScope.createAnchorAndScheduleRestart(subSession: CompletionSubSession) {
  if (subSession.exists()) {
    val parentCompletion = subSession.parentCompletion
    val caretAnchor = mainCaretAsAnchorBoundToCompletion(parentCompletion)
    val restartRequest = SoftRestartRequest(
      caretAnchor,
      subSession.smart,
      subSession.autoPopup,
      getTimestamp()
    )
    subSession[CompletionSubSession.toBeReplacedWithRestartedAttr] = true
    val sendSuccessful = parentCompletion.restartCommands.trySend(restartRequest)
    // On a conflated channel trySend fails only once the channel is closed, e.g. after disposal,
    // and then require throws.
    require(sendSuccessful.isSuccess) {}
  }
}

/**
 * Returns false when the prefix is unchanged or the restart condition list is empty; otherwise
 * true if any listed condition applies, and AnyPrefixChange always does.
 */
internal fun CompletionSessionEntity.shouldRestartBasedOnPrefix(newPrefix: String): Boolean =
  assertiveSubSession().run {
    if (newPrefix != completionPrefix) {
      restartCompletionPrefixConditions.any {
        when (it) {
          CompletionMetadata.RestartOn.AnyPrefixChange -> true
        }
      }
    }
    else {
      false
    }
  }

/**
 * Matches every raw item against the text before the caret and returns the matches with the
 * longest prefix length among them. One matcher cache serves the whole pass, so items with the
 * same start offset and case sensitivity share a matcher.
 */
internal fun CompletionSubSession.adjustItems(
  items: Iterable<IndexedCompletionItem>,
  initialOffset: Long,
  currentOffset: Long,
): Pair<SortedSet<AdjustedCompletionItem>, Int> {
  val matcherCache: HashMap<MatcherKey, Pair<TextMatching.Matcher, String>> = hashMapOf()

  var maxPrefixLength = 0
  // The result of the SortedSet's add becomes the next accumulator; items that do not match leave
  // it unchanged.
  val adjustedCompletionItems = items.fold(SortedSet<AdjustedCompletionItem>()) { set, item ->
    val adjustItem = adjustItem(item, initialOffset, currentOffset, typoTolerant, matcherCache)
    if (adjustItem != null) {
      if (adjustItem.prefixLength > maxPrefixLength) {
        maxPrefixLength = adjustItem.prefixLength
      }
      set.add(adjustItem)
    }
    else {
      set
    }
  }
  return adjustedCompletionItems to maxPrefixLength
}

/**
 * The prefix is the text from initialOffset minus the item's prefixLength, clamped at 0, up to the
 * caret. For example, initialOffset 100, item prefixLength 3 and caret 105 give the 8 chars at
 * [97, 105). The item's score is its best matching degree over all lookup strings; Int.MIN_VALUE
 * means no match and yields null.
 */
private fun CompletionSubSession.adjustItem(
  indexedItem: IndexedCompletionItem,
  initialOffset: Long,
  currentOffset: Long,
  typoTolerant: Boolean,
  matcherCache: HashMap<MatcherKey, Pair<TextMatching.Matcher, String>>,
): AdjustedCompletionItem? {
  val item = indexedItem.item

  val effectiveStartOffset = (initialOffset - item.prefixLength).coerceAtLeast(0L)
  val (matcher, prefix) = matcherCache.computeIfAbsent(MatcherKey(effectiveStartOffset, item.caseSensitive)) {
    // Raising currentOffset to at least the start keeps subSequence from getting an end before its
    // start; a caret left of the start gives an empty prefix.
    val prefix = charSequence(parentCompletion.document.text.view()).subSequence(effectiveStartOffset.toInt(), currentOffset.coerceAtLeast(effectiveStartOffset).toInt()).toString()
    createCompletionPrefixMatcher(prefix, item.caseSensitive, typoTolerant) to prefix
  }
  val spacesInPrefix = prefix.count { it == ' ' }

  // a lookup string with fewer spaces than the prefix cannot match it
  fun matchingDegreeOf(lookupString: String) =
    if (spacesInPrefix == 0 || spacesInPrefix <= lookupString.count { it == ' ' }) {
      matcher.matchingDegree(lookupString)
    }
    else {
      Int.MIN_VALUE
    }

  // An item with no lookup strings scores Int.MIN_VALUE and is dropped.
  val matchingDegree =
    item.lookupStrings.maxOfOrNull {
      matchingDegreeOf(it)
    } ?: Int.MIN_VALUE

  if (matchingDegree > Int.MIN_VALUE) {
    // The stored prefixLength adds prefixAdditionToDelete when present, e.g. an 8-char prefix plus
    // 2 gives 10.
    return AdjustedCompletionItem(indexedItem,
                                  item.prefixAdditionToDelete?.plus(prefix.length) ?: prefix.length,
                                  matchingDegree,
                                  matcher)
  }
  else {
    return null
  }
}

/**
 * The leading "*" in the NameUtil pattern lets the prefix match away from the start of a name.
 * Case sensitivity, when requested, applies only to the first letter.
 */
fun createCompletionPrefixMatcher(
  prefix: String,
  caseSensitive: Boolean,
  typoTolerant: Boolean,
): TextMatching.Matcher =
  NameUtil.buildMatcher("*$prefix")
    .run {
      if (typoTolerant) typoTolerant()
      else this
    }
    .run {
      if (caseSensitive) withCaseSensitivity(NameUtil.MatchingCaseSensitivity.FIRST_LETTER)
      else this
    }
    .build()
    .toMatcher()

/**
 * New items get indexes that continue from the current raw item count, in order of each uid's
 * first occurrence. The reversed distinctBy keeps each uid's last item. For example, [A1, B, A2]
 * with 5 raw items gives A2 at 5 and B at 6.
 */
fun ChangeScope.addCompletionItems(subSession: CompletionSubSession, items: List<CompletionItem>) {
  val initialCount = subSession.rawItems.size
  val itemToIndex = LinkedHashMap<UID, Int>()
  var index = 0
  items.forEach { item ->
    if (item.uid !in itemToIndex) {
      itemToIndex[item.uid] = initialCount + index
      index++
    }
  }
  val itemsWithIndexDistinctAndSorted = items.asReversed()
    .distinctBy { it.uid }
    .map {
      IndexedCompletionItem(requireNotNull(itemToIndex[it.uid]), it)
    }
  // Merges the items into rawItems by uid before matching them.
  subSession[CompletionSubSession.rawItemsAttr] =
    subSession.rawItems.builder().apply {
      itemsWithIndexDistinctAndSorted.forEach { put(it.item.uid, it) }
    }.build()
  adjustAndAddToFilteredItems(subSession, itemsWithIndexDistinctAndSorted)
}

/**
 * Matches the given items at the current caret, widens the completion range for any prefix that
 * reaches its start, and merges the matches into filteredItems. Returns whether any item matched.
 */
private fun ChangeScope.adjustAndAddToFilteredItems(subSession: CompletionSubSession, distinctItems: Collection<IndexedCompletionItem>): Boolean {
  val editor = subSession.parentCompletion.editor
  val currentOffset = editor.multiCaret.primaryCaret.position.offset
  val cache = hashMapOf<MatcherKey, Pair<TextMatching.Matcher, String>>()
  val adjustedItems =
    distinctItems.mapNotNull {
      subSession.adjustItem(it, subSession.initialOffset(), currentOffset, subSession.typoTolerant, cache)?.also { ci ->
        if (currentOffset - ci.prefixLength <= subSession.completionRangeMarker.range.start) {
          updateCompletionRange(subSession, currentOffset - ci.prefixLength)
        }
      }
    }

  // MutableStateFlow.update may rerun this lambda if the value changes concurrently, so the lambda
  // only computes the new value from its input.
  subSession.filteredItems.update { (initialItems, initialIndex) ->
    val finalItems = adjustedItems.fold(initialItems) { acc, it ->
      val existingItem = initialIndex[it.item.uid]
      if (existingItem != null) {
        // An item seen before replaces its old entry but keeps the old frozenIndex.
        acc.remove(existingItem).add(it.copy(frozenIndex = existingItem.frozenIndex))
      }
      else {
        acc.add(it)
      }
    }

    val finalIndex = initialIndex.builder().also { builder ->
      adjustedItems.forEach {
        val oldAdjustedItem = builder[it.item.uid]
        if (oldAdjustedItem != null) {
          builder.put(it.item.uid, it.copy(frozenIndex = oldAdjustedItem.frozenIndex))
        }
        else {
          builder.put(it.item.uid, it)
        }
      }
    }.build()

    FilteredItems(finalItems,
                  finalIndex)
  }

  return adjustedItems.isNotEmpty()
}

/**
 * Works only when nothing is filtered; otherwise it logs an error and returns true. It sets the
 * typo-tolerant flag and then matches all raw items again, returning whether any matched.
 */
fun ChangeScope.switchToTypoTolerantAndReAdjust(subSession: CompletionSubSession): Boolean {
  if (subSession.filteredItems.value.items.size != 0){
    CompletionSessionEntity.logger.error { "Asked to switch to typoTolerant mode, while there are some filteredItems present. Ignoring." }
    return true
  }

  subSession[CompletionSubSession.typoTolerantAttr] = true

  val distinctItems = subSession.rawItems.values

  return adjustAndAddToFilteredItems(subSession, distinctItems)
}

/**
 * True when some WaitForReindexingEntity refers to this editor.
 */
val EditorEntity.alwaysWaitForReindexing: Boolean get() = entityOnNonUniqueAttribute(WaitForReindexingEntity.editorAttr, this) != null

/**
 * The lookup runs again inside change, and a new entity is created only if that second lookup
 * still finds none.
 */
suspend fun alwaysWaitForReindexingWhenCompletingInEditor(editorEntity: EditorEntity) {
  if (entityOnNonUniqueAttribute(WaitForReindexingEntity.editorAttr, editorEntity) == null) {
    change {
      entityOnNonUniqueAttribute(WaitForReindexingEntity.editorAttr, editorEntity) ?: new(WaitForReindexingEntity) {
        it[WaitForReindexingEntity.editorAttr] = editorEntity
      }
    }
  }
}

/**
 * The session starts with no sub-session and no saga entity. The dispose callback registered on it
 * closes both channels.
 */
fun ChangeScope.createEmptyCompletionSession(editor: EditorEntity,
                                             anchor: LocalAnchor,
                                             pluginScope: PluginScope,
                                             showDocumentation: Boolean): CompletionSessionEntity {
  val cleanupTrigger = Channel<Unit>(Channel.RENDEZVOUS)
  val restartCommands = Channel<SoftRestartRequest>(Channel.CONFLATED)
  return new(CompletionSessionEntity) {
    it[DocumentComponentEntity.documentAttr] = editor.document
    it[EditorComponentEntity.editorAttr] = editor
    it[EditorPopupEntity.anchorAttr] = anchor
    it[CompletionSessionEntity.cancellableEditorSagaEntityAttr] = null
    it[CompletionSessionEntity.subSessionAttr] = null
    it[CompletionSessionEntity.cleanupTriggerAttr] = cleanupTrigger
    it[CompletionSessionEntity.restartCommandsAttr] = restartCommands
    it[CompletionSessionEntity.showAboveAttr] = inlineMultilineCompletionIsVisible(editor)
    it[CompletionSessionEntity.showDocumentationAttr] = showDocumentation
  }.also {
    it.onDispose(pluginScope) {
      if (CompletionSessionEntity.logger.isTraceEnabled) {
        CompletionSessionEntity.logger.trace("completion session is disposed")
      }
      cleanupTrigger.close()
      restartCommands.close()
    }
  }
}

/**
 * Rebuilds the completion marker to span from one char before the new start, clamped at 0, to the
 * end of the replacement range. A start of 0 gives 0, not -1. Nothing changes when the range is
 * already equal.
 */
internal fun ChangeScope.updateCompletionRange(subSession: CompletionSubSession, newCompletionStartOffset: Long) {
  val prefixRange = subSession.replacementRangeMarker.range

  val completionInclusivePrefixRange = TextRange((newCompletionStartOffset - 1).coerceAtLeast(0L), prefixRange.end)

  val completionRangeMarker = subSession.completionRangeMarker
  if (completionRangeMarker.range != completionInclusivePrefixRange) {
    subSession[CompletionSubSession.completionRangeMarkerAttr] =
      createRangeMarker(subSession.parentCompletion.editor.document,
                        completionInclusivePrefixRange.start,
                        completionInclusivePrefixRange.end,
                        greedyLeft = false,
                        greedyRight = true)
    // The old marker is deleted only after the new one is stored on the sub-session.
    delete(completionRangeMarker)
  }
}

/**
 * Steps over Unicode identifier codepoints from offset in the given direction and returns the
 * offset where they stop; surrogate pairs move by their charCount. In "foo bar" from offset 5,
 * backward gives 4 and forward gives 7.
 */
fun identifierEdge(offset: Long, text: Text, forward: Boolean): Long {
  var identifierEnd = offset.toInt()
  charSequence(text.view()).run {
    codepoints(offset.toInt(), if (forward) Direction.FORWARD else Direction.BACKWARD).forEach { cp ->
      if (!Character.isUnicodeIdentifierPart(cp.codepoint)) {
        return identifierEnd.toLong()
      }
      else {
        identifierEnd += if (forward) cp.charCount else -cp.charCount
      }
    }
  }

  return identifierEnd.toLong()
}

/**
 * Passes the text before the offset to the language's completion popup specifics to decide.
 */
internal fun atCompletionSequencePoint(offset: Long, document: DocumentEntity): Boolean {
  val textUntilMainCaret = charSequence(document.text.view()).subSequence(0, offset.toInt())
  return completionPopupSpecificsForLanguage(document.languageId).symbolIsCompletionSequencePoint(textUntilMainCaret)
}

/**
 * An editor has at most one completion session; require throws if two are found.
 */
val EditorEntity.completionSession: CompletionSessionEntity?
  get() {
    val sessions = entities(EditorComponentEntity.editorAttr, this).filterIsInstance<CompletionSessionEntity>()
    require(sessions.size <= 1) { "Collection contains more than one matching element: ${sessions[0]}, ${sessions[1]}" }
    return sessions.firstOrNull()
  }
