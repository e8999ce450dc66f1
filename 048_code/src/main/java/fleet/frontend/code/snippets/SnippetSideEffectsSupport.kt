package fleet.frontend.code.snippets

import andel.editor.CaretPosition
import andel.editor.MutableEditor
import andel.editor.setCarets
import andel.intervals.Interval
import andel.text.TextRange
import andel.undo.UndoGroupAttributes
import andel.undo.UndoGroupKey
import andel.undo.UndoGroupReference

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.exists

import fleet.common.document.EditorEntity
import fleet.frontend.editor.EditorComponentEntity
import fleet.protocol.code.completion.CompletionItem
import fleet.protocol.code.completion.VariableInformation
import fleet.protocol.code.snippets.SnippetsApi

import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.map

import elnovia.model.components.editor.MarkupData

/*
 * The pieces the side effects of a snippet session run on: how a session ends, how its heartbeat is read, which
 * placeholders a change concerns, and the snippet of an editor.
 */

/** Ends [snippetEntity] once its side effects are over: whoever waits learns it ended well, and its markup goes. */
internal fun ChangeScope.finishSnippetSideEffects(snippetEntity: SnippetComponentEntity) {
  if (!snippetEntity.exists()) return
  // The result is completed while the entity still exists, before it is deleted.
  snippetEntity.finishResult.complete(SnippetFinishResult.SUCCESS)
  delete(snippetEntity)
}

/** Ends [snippetEntity] that did not shut down in time: whoever waits learns it failed, and its markup goes. */
internal fun ChangeScope.killSnippet(snippetEntity: SnippetComponentEntity) {
  if (!snippetEntity.exists()) return
  snippetEntity.finishResult.complete(SnippetFinishResult.FAILURE)
  delete(snippetEntity)
}

/** Traces the heartbeat of the side effects of a snippet. */
internal fun logHeartbeat(state: StatusAccumulator) {
  // Checked first so the message string is built only when tracing is on.
  if (snippetLogger.isTraceEnabled) {
    snippetLogger.trace("snippet heartbeat state is $state")
  }
}

/**
 * True when the side effects of the snippet are over: the shutdown watcher, when it runs, has seen the shutdown, and
 * every other side effect has reported that it finished (a skipped one reports so at once).
 */
internal fun StatusAccumulator.isShutdownComplete(): Boolean =
  statuses.all { (type, status) ->
    when (type) {
      SideEffectType.ShutdownWatcher -> status != SideEffectStatus.Started
      else -> status == SideEffectStatus.Finished
    }
  }

/** No placeholder changes: the flow of a snippet with a single tab stop, whose variables depend on no other. */
internal fun noVariablesChangedFlow(): Flow<SnippetsApi.AffectedScope.Particular> = emptyFlow()

/** The placeholders whose text changed, as the scopes the backend evaluates the variables of again. */
internal fun placeholderChangesAsParticularScopes(
  changes: Flow<SnippetSideEffectEvent.TextChangedInPlaceholder>,
): Flow<SnippetsApi.AffectedScope.Particular> =
  changes.map { SnippetsApi.AffectedScope.Particular(it.placeholderIndex) }

/** Whether the change [scope] is in the placeholder of tab stop [index]. */
internal fun particularMatchesIndex(scope: SnippetsApi.AffectedScope.Particular, index: Int): Boolean =
  scope.index == index

/**
 * The undo group of variable values the backend computed: it closes a block with the user's edits [previousEdits]
 * that caused them, so one undo takes back both.
 */
data class EvaluationResultAppliedUndoGroupKey(val previousEdits: List<UndoGroupReference>) : UndoGroupKey {
  override fun toAttributes(): UndoGroupAttributes = UndoGroupAttributes.with(UndoGroupAttributes.blockClose, previousEdits)
}

/** The snippet session running in this editor, if any. */
internal fun EditorEntity.getSnippetComponent(): SnippetComponentEntity? =
  entities(EditorComponentEntity.editorAttr, this).filterIsInstance<SnippetComponentEntity>().firstOrNull()

/**
 * Selects again the placeholders of the current tab stop of [snippet], one caret on each, after their text was
 * replaced (the placeholder markup follows edits, the selection does not).
 */
internal fun MutableEditor.refreshPlaceholderSelection(snippet: SnippetComponentEntity) {
  val intervals = snippet.intervals ?: return
  val index = snippet.index
  val carets = intervals.query(0, Long.MAX_VALUE)
    .filter { (it.data as? PlaceholderData)?.placeholderIndex == index }
    .map { CaretPosition(it.to, it.from, it.to) }
    .toList()
  if (carets.isNotEmpty()) {
    setCarets(carets)
  }
}

/** The text range of a placeholder of the current tab stop; its markup is dropped. */
internal fun Interval<Long, out MarkupData>.currentIndexRangeOf(): TextRange = TextRange(from, to)

/** The text range of a snippet's border; its markup is dropped. */
internal fun Interval<Long, out MarkupData>.snippetBorderRangeOf(): TextRange = TextRange(from, to)

/**
 * The completion items offered in the placeholder of tab stop [newIndex]: the backend's, through [session], for a
 * variable whose value is a smart-mode expression, else the snippet's own choices for that tab stop.
 */
internal suspend fun fetchCompletionItems(
  variable: VariableInformation?,
  session: SnippetsApi.SnippetsResolveSession?,
  snippetEntity: SnippetComponentEntity,
  newIndex: Int,
): List<CompletionItem.Basic>? = coroutineScope {
  SideEffectsPerformCompletionSuggestionsFetchingCompletionItemsClosure4x1(variable, session, snippetEntity, newIndex)(this)
}

/**
 * Lets go of a backend resolve session. The client holds nothing for a session served by a peer; a session served in
 * this process that holds resources releases them.
 */
internal suspend fun SnippetsApi.SnippetsResolveSession.clientDispose() {
  (this as? AutoCloseable)?.close()
}
