/*
 * Runs one inline completion request for the editor stored in a request entity and, when a
 * suggestion arrives, records it as an InlineCompletionEntity for that editor. The first
 * registered contributor is asked for a suggestion while an editor-cancellable saga is registered.
 * A database change then creates the entity only if the editor still exists, has a layout and has
 * no completion yet, and only if the primary caret has not moved past where the suggestion would
 * be drawn.
 */
package fleet.frontend.code.inlineCompletion

import andel.operation.Sticky
import andel.text.textLineAtOffset

import com.jetbrains.rhizomedb.lookup
import com.jetbrains.rhizomedb.takeIfExists

import fleet.common.document.createAnchor
import fleet.frontend.editor.layout
import fleet.frontend.editor.multiCaret
import fleet.frontend.editor.registerAsEditorCancellableSaga
import fleet.kernel.change

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext

internal class InlineCompletionInlineCompletionWorkerClosure1x3x1x1(
  private val requestEntity: InlineCompletionRequestEntity,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    val editor = requestEntity.editor
    val invocationStartAnchor = requestEntity.invocationStartAnchor
    val invocationEndAnchor = requestEntity.invocationEndAnchor
    val invocationPrefix = requestEntity.invocationLinePrefix

    // With no registered contributor this is null, the result is null, and only the trace message
    // at the end is logged.
    val contributor = InlineCompletionContributorEntity.all().firstOrNull()?.contributor

    // The saga is deleted right after the contributor returns or throws, so the cancellable window covers
    // only the completion request.
    val cancellableEditorSagaEntity = registerAsEditorCancellableSaga(editor, false)
    val result = try {
      contributor?.complete(editor, invocationStartAnchor)
    } finally {
      // NonCancellable lets the saga deletion run even when the request coroutine itself was
      // cancelled.
      withContext(NonCancellable) { change { delete(cancellableEditorSagaEntity) } }
    }

    // only one inline completion per editor at a time
    if (result != null && lookup(InlineCompletionEntity::editor, editor).isEmpty()) {
      val completion = result.fullSuggestion
      val parts = result.parts
      change {
        val invocationStartAnchorCopy = createAnchor(editor.document, invocationStartAnchor.offset)
        // The editor checks are repeated inside the change because the completion call suspended,
        // so the earlier check may be outdated.
        editor.takeIfExists()
          ?.takeIf { it.layout != null }
          ?.takeIf { lookup(InlineCompletionEntity::editor, editor).isEmpty() }
          ?.let { editor ->
            val invocationOffset = invocationStartAnchor.offset
            val invocationLine = editor.document.text.view().textLineAtOffset(invocationOffset.toInt())
            // The stored text is the line prefix plus the suggestion (see below), so its start
            // anchor sits at the beginning of the invocation line.
            val startAnchor = createAnchor(editor.document, invocationLine.fromChar.toLong())
            val endAnchor = createAnchor(editor.document, invocationEndAnchor.offset, sticky = Sticky.RIGHT)
            // On the first line fromChar is 0, giving -1, so no sentinel anchor is created.
            val sentinelAnchor = (invocationLine.fromChar - 1L)
              .takeIf { it >= 0L }
              ?.let { createAnchor(editor.document, it, sticky = Sticky.RIGHT) }
            val completionResultWithAddedPrefix = invocationPrefix + completion
            val inlays = inlays(result)

            // don't render stale completion
            if (invocationOffset <= editor.multiCaret.primaryCaret.offset) {
              val offset = editor.multiCaret.primaryCaret.offset
              // The caret may not pass the first inlay or the interline offset; with neither, -1
              // makes this false. For example, with the first inlay at 12, a caret at 10 passes
              // and a caret at 13 does not.
              if (offset <= (inlays.firstOrNull()?.first ?: interlineOffset(result, editor) ?: -1L) &&
                (inlays.isNotEmpty() || interlineText(result) != null)
              ) {
                new(InlineCompletionEntity::class) {
                  this.editor = editor
                  document = editor.document
                  completionResult = completionResultWithAddedPrefix

                  completionParts = parts
                  startSentinelAnchor = sentinelAnchor
                  this.startAnchor = startAnchor
                  originalStartAnchor = invocationStartAnchorCopy
                  this.endAnchor = endAnchor
                  this.contributor = contributor

                  inlineCompletionSuggestion = result
                  meta = result.meta
                }
              }
            }
            Unit
          }
      }
      // Returning here leaves the trace below for a null result or an editor that already has a
      // completion.
      return
    }

    logger.trace { "received empty completion" }
  }
}
