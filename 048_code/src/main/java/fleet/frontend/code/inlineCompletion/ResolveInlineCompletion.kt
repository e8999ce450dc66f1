/*
 * Turns an inline completion request into an InlineCompletionEntity for the requesting editor. The
 * first registered contributor is asked for a suggestion while an editor-cancellable saga is
 * registered, and that saga is deleted once the contributor returns. Inside a single change
 * transaction, the code then rechecks that the editor still exists with a layout and that no
 * completion is already shown. It also checks that the caret still lies within the suggestion's
 * range, and stops there if the suggestion has nothing to display. Only when all checks pass does
 * it create the entity with fresh anchors.
 */
package fleet.frontend.code.inlineCompletion

import andel.operation.Sticky
import andel.text.textLineAtOffset
import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.takeIfExists
import fleet.common.document.DocumentComponentEntity
import fleet.common.document.LocalAnchor
import fleet.common.document.createAnchor
import fleet.frontend.editor.EditorComponentEntity
import fleet.frontend.editor.layout
import fleet.frontend.editor.multiCaret
import fleet.frontend.editor.registerAsEditorCancellableSaga
import fleet.kernel.change

private suspend fun resolveInlineCompletion(
  requestEntity: InlineCompletionRequestEntity
) {
  val editor = requestEntity.editor
  val invocationStartAnchor = requestEntity.invocationStartAnchor
  val invocationEndAnchor = requestEntity.invocationEndAnchor
  val invocationPrefix = requestEntity.invocationLinePrefix
  // Only the first contributor is used, and with none the result is null and nothing is shown.
  val contributor = InlineCompletionContributorEntity.all().firstOrNull()?.contributor

  val cancellableEditorSagaEntity = registerAsEditorCancellableSaga(editor, false)
  val result = contributor?.complete(editor, invocationStartAnchor)
  change {
    delete(cancellableEditorSagaEntity)
  }

  // This early check avoids opening a transaction, but it is repeated inside change because
  // another completion may appear in between.
  if (result == null || entities(EditorComponentEntity.editorAttr, editor).filterIsInstance<InlineCompletionEntity>().toSet().isNotEmpty()) {
    logger.trace { "received empty completion" }
    return
  }

  val completion = result.fullSuggestion
  val parts = result.parts

  change {
    // If the editor was deleted or has no layout, the transaction ends without creating anything.
    val liveEditor = takeIfExists(editor)?.takeIf { it.layout != null } ?: return@change
    val invocationStartAnchorCopy = createAnchor(liveEditor.document, invocationStartAnchor.offset)

    if (entities(EditorComponentEntity.editorAttr, editor).filterIsInstance<InlineCompletionEntity>().toSet().isNotEmpty()) {
      // An inline completion already exists for this editor
      return@change
    }

    // The start anchor sits at the beginning of the invocation line, so an invocation at offset 17
    // on a line starting at 10 gives 10.
    val invocationLineStartOffset = liveEditor.document.text.view().textLineAtOffset(invocationStartAnchor.offset.toInt()).fromChar.toLong()
    val startAnchor = createAnchor(liveEditor.document, invocationLineStartOffset)
    val endAnchor = createAnchor(liveEditor.document, invocationEndAnchor.offset, sticky = Sticky.RIGHT)
    // Anchor at the end of the previous line, if there is one
    var startSentinelAnchor: LocalAnchor? = null
    // The first line has no previous line end, so the sentinel stays null there.
    if (invocationLineStartOffset > 0) {
      startSentinelAnchor = createAnchor(liveEditor.document, invocationLineStartOffset - 1, sticky = Sticky.RIGHT)
    }

    val completionResultWithAddedPrefix = invocationPrefix + completion
    val inlays = inlays(result)

    // The caret moved before the invocation point, so the suggestion is stale.
    if (invocationStartAnchor.offset > liveEditor.multiCaret.primaryCaret.offset) {
      return@change
    }

    // The bound is the first inlay's offset, else interlineOffset, else -1. A caret at 21 with a
    // first inlay at 20 drops it, and with no bound at all any caret is past -1.
    if (liveEditor.multiCaret.primaryCaret.offset > inlays.firstOrNull()?.first ?: interlineOffset(result, liveEditor) ?: -1L)
      return@change

    // If no inlays or inline text, there is no point in creating entity.
    if (inlays.isEmpty() && interlineText(result) == null) return@change

    // The entity keeps both the live copy of the invocation anchor and the line-start anchor,
    // alongside the suggestion itself.
    new(InlineCompletionEntity) {
      it[EditorComponentEntity.editorAttr] = liveEditor
      it[DocumentComponentEntity.documentAttr] = liveEditor.document
      it[InlineCompletionEntity.completionResultAttr] = completionResultWithAddedPrefix
      it[InlineCompletionEntity.completionPartsAttr] = parts
      it[InlineCompletionEntity.startSentinelAnchorAttr] = startSentinelAnchor
      it[InlineCompletionEntity.startAnchorAttr] = startAnchor
      it[InlineCompletionEntity.originalStartAnchorAttr] = invocationStartAnchorCopy
      it[InlineCompletionEntity.endAnchorAttr] = endAnchor
      it[InlineCompletionEntity.contributorAttr] = contributor
      it[InlineCompletionEntity.inlineCompletionSuggestionAttr] = result
      it[InlineCompletionEntity.metaAttr] = result.meta
    }
  }
}

/**
 * Asks the inline completion contributor to complete the request, and shows its suggestion when the
 * editor still fits it.
 */
internal class InlineCompletionInlineCompletionWorkerClosure1x3x1x1x1(
  private val requestEntity: InlineCompletionRequestEntity,
) : suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
  /**
   * The scope argument is unused, and the work runs in the caller's coroutine.
   */
  override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) {
    resolveInlineCompletion(requestEntity)
  }
}
