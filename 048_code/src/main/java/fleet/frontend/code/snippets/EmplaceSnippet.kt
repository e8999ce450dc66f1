package fleet.frontend.code.snippets

import andel.captureOffset
import andel.editor.CaretPosition
import andel.editor.setCarets
import andel.intervals.Interval
import andel.intervals.Intervals
import andel.rebaseOrNull

import com.jetbrains.rhizomedb.exists
import com.jetbrains.rhizomedb.new

import fleet.common.document.DocumentComponentEntity
import fleet.common.document.EditorEntity
import fleet.common.document.asDocument
import fleet.frontend.document.DocumentMarkupEntity
import fleet.frontend.editor.EditorComponentEntity
import fleet.frontend.editor.mutateNoCommand
import fleet.kernel.change
import fleet.protocol.code.snippets.PlacementSnippet
import fleet.util.UID

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

import elnovia.model.components.editor.MarkupData

private const val EMPLACED_SNIPPET_MARKUP_LAYER = 150

private const val EMPLACED_SNIPPET_MARKUP_DEBUG_NAME = "Snippet"

/**
 * Starts a snippet session in [editor] over text that is already in its document, as a backend placed it (after a
 * completion item or a quick fix is inserted): [snippet] names the snippet's range and the ranges of its placeholders,
 * by tab stop, in the document as it is now. The carets go to the placeholders of [PlacementSnippet.startIndex] (or
 * the first tab stop when it has none). The variables of the snippet are evaluated and offered as completion by the
 * backend while the user moves through the tab stops, in [scope]. When the snippet ends well and has no final tab stop
 * of its own, the caret goes to [finalOffset], carried over the edits made meanwhile.
 */
suspend fun emplaceSnippet(snippet: PlacementSnippet, editor: EditorEntity, scope: CoroutineScope, finalOffset: Long?) {
  val snippetId = UID.random()
  val indices = snippet.segments.map { it.index }.distinct()
  // Tab stops run in ascending order; the final one, 0, comes last.
  val availableIndices = indices.filter { it != 0 }.sorted() + indices.filter { it == 0 }
  val (entity, finalOffsetWhenSnippetDies) = change {
    if (!editor.exists()) return@change null
    val intervals = ArrayList<Interval<Long, MarkupData>>()
    var nextId = 0L
    intervals.add(Interval(nextId++, snippet.snippetRange.range.start, snippet.snippetRange.range.end, true, true, SnippetBorder(snippetId)))
    snippet.segments.forEach { segment ->
      intervals.add(Interval(nextId++, segment.textRange.range.start, segment.textRange.range.end, true, true,
                             PlaceholderData(snippetId, segment.index)))
    }
    val finalOffsetWhenSnippetDies = finalOffset?.let { editor.document.asDocument().captureOffset(it) }
    new(SnippetComponentEntity) {
      it[EditorComponentEntity.editorAttr] = editor
      it[DocumentComponentEntity.documentAttr] = editor.document
      it[DocumentMarkupEntity.layerAttr] = EMPLACED_SNIPPET_MARKUP_LAYER
      it[DocumentMarkupEntity.debugNameAttr] = EMPLACED_SNIPPET_MARKUP_DEBUG_NAME
      it[DocumentMarkupEntity.intervalsAttr] = Intervals.keepingCollapsed<Long, MarkupData>().fromIntervals(intervals)
      it[SnippetComponentEntity.IndexAttr] = snippet.startIndex
      it[SnippetComponentEntity.AvailableIndicesAttr] = availableIndices
      it[SnippetComponentEntity.SnippetIdsAttr] = listOf(snippetId)
      it[SnippetComponentEntity.MainSnippetIdAttr] = snippetId
      it[SnippetComponentEntity.VariablesAttr] = snippet.variables
      it[SnippetComponentEntity.ChoicesAttr] = emptyMap()
      it[SnippetComponentEntity.SideEffectsFlowAttr] = MutableSharedFlow(extraBufferCapacity = 64)
      it[SnippetComponentEntity.ownChangeAttr] = true
      if (finalOffsetWhenSnippetDies != null) {
        it[SnippetComponentEntity.FinalOffsetWhenSnippetDiesAttr] = finalOffsetWhenSnippetDies
      }
      it[SnippetComponentEntity.IgnoredLinesAttr] = createIgnoredLinesForTrimForSnippets()
      it[SnippetComponentEntity.FinishResultAttr] = CompletableDeferred()
    } to finalOffsetWhenSnippetDies
  } ?: return

  val first = snippet.startIndex.takeIf { it in availableIndices } ?: availableIndices.firstOrNull()
  if (first == null) {
    finishSnippet(entity, SnippetFinishResult.SUCCESS)
    return
  }

  // The entity is gone once the snippet ends, so its result and the offset captured at its start are kept here.
  val finishResult = entity.finishResult
  scope.launch {
    val result = finishResult.await()
    val captured = finalOffsetWhenSnippetDies ?: return@launch
    if (result != SnippetFinishResult.SUCCESS || 0 in availableIndices) return@launch
    change {
      if (!editor.exists()) return@change
      val offset = captured.rebaseOrNull(editor.document.asDocument()) ?: return@change
      editor.mutateNoCommand(this) { setCarets(listOf(CaretPosition(offset))) }
    }
  }

  val variables = snippet.variables
  startHandlingPlaceholderSideEffectsAndShutdown(
    snippetEntity = entity,
    backendOptions = BackendSnippetOptions(verifiedVariables = variables, shortenLongNames = snippet.shortenLongNames),
    variableEvaluation = variables.isNotEmpty(),
    completionItems = variables.isNotEmpty(),
    scope = scope,
  )
  navigateIntoPlaceholder(editor, entity, first)
  if (first == 0) {
    finishSnippet(entity, SnippetFinishResult.SUCCESS)
  }
}
