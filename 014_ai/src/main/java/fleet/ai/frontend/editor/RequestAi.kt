/*
 * Streams an AI code or documentation generation into the editor at the generation's anchor.
 * requestAi builds a prompt from the generation's parameters and the document, calls the model,
 * and hands a flow of message text to insertResponseAtCarets. insertResponseAtCarets indents each
 * chunk with buildMessageWithPrefix and writes it through checkAndInsert. The generation entity is
 * the shared state: deleting it or setting its state to STOPPED ends streaming at the next chunk.
 * handleNetworkException reports a failed call and deletes the entity, and groundInterval rewrites
 * a highlighter's intervals as non-greedy.
 */
package fleet.ai.frontend.editor

import ai.grazie.api.gateway.client.SuspendableAPIGatewayClient
import ai.grazie.model.cloud.exceptions.HTTPConnectionError
import ai.grazie.model.cloud.exceptions.HTTPStatusException
import andel.intervals.Intervals
import androidx.compose.ui.unit.DpOffset
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.exists
import com.jetbrains.rhizomedb.takeIfExists
import fleet.ai.common.prompts.generateCodePrompt
import fleet.ai.common.prompts.generateDocumentationPrompt
import fleet.ai.common.prompts.rewriteCodePrompt
import fleet.ai.frontend.api.internal.callLLMWithFunctions
import fleet.ai.frontend.api.internal.onFirst
import fleet.ai.frontend.showConnectionErrorBanner
import fleet.api.name
import fleet.common.document.languageId
import fleet.common.document.locationFileAddress
import fleet.frontend.document.DocumentMarkupEntity
import fleet.frontend.editor.generatedEdit
import fleet.frontend.editor.registerAsEditorCancellableSaga
import fleet.frontend.editor.components.showEditorNotification
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import fleet.kernel.withEntities
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import fleet.util.logging.loggerNameFromSource
import fleet.util.normalizeLineEndings
import java.io.IOException
import java.nio.channels.UnresolvedAddressException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEmpty

private val logger: KLogger = KLoggers.logger(loggerNameFromSource {})

suspend fun requestAi(
  pluginScope: PluginScope, client: SuspendableAPIGatewayClient, codeGeneration: AiCodeGenerationEntity
) {
  withEntities(codeGeneration) {
    val editor = codeGeneration.editor
    val doc = editor.document
    val caretOffset = codeGeneration.targetAnchor.offset
    // Computes the code around the caret on demand for the prompt builders, within the token limit they give
    val surroundings = RequestAiRequestAiSurroundingsClosure2x1(editor, caretOffset)

    // A code request with contentToRewrite set uses the rewrite prompt, otherwise the generate
    // prompt; a documentation request always uses the documentation prompt. File name and language
    // are null when the document has neither.
    val prompt = when (val params = codeGeneration.params) {
      is AiGenerationParams.GenerateCode -> {
        val existingCode = params.contentToRewrite
        when {
          existingCode != null -> rewriteCodePrompt(
            params.prompt, doc.locationFileAddress?.name, doc.languageId?.name, existingCode, surroundings
          )

          else -> generateCodePrompt(
            params.prompt, doc.locationFileAddress?.name, doc.languageId?.name, surroundings
          )
        }
      }

      is AiGenerationParams.GenerateDocumentation -> generateDocumentationPrompt(
        params.objectName, doc.languageId?.name, params.contentToRewrite, surroundings
      )
    }
    // A failed call is handled (and the generation dropped) and ends the flow; only the message text goes on.
    val events = callLLMWithFunctions(client, prompt, codeGeneration.session, codeGeneration.reporter)
      .catch(RequestAiRequestAiMessageFlowClosure2x1(pluginScope, codeGeneration))
    val messageFlow = RequestAiRequestAiInvokeSuspendInlinedMapClosure2x1(RequestAiRequestAiInvokeSuspendInlinedFilterIsInstanceClosure2x1(events))
    // Suspends until the response flow completes, so requestAi returns only after the whole answer
    // is inserted or the stream stops.
    insertResponseAtCarets(pluginScope, messageFlow, codeGeneration)
  }
}

/**
 * Each branch deletes the generation asynchronously through changeAsync. Only the last branch
 * rethrows, and the branches are checked in order, so an HTTP status error never reaches the
 * network check.
 */
internal fun handleNetworkException(
  pluginScope: PluginScope, codeGeneration: AiCodeGenerationEntity, exception: Throwable
) {
  when {
    exception is HTTPStatusException -> {
      val description = exception.message
      val exceptionMessage = when {
        // For status 500 with message "busy", this gives "Code 500 - busy"; with a null message it
        // gives just "500".
        description == null -> "${exception.status}"
        else -> "Code ${exception.status} - $description"
      }
      if (logger.isWarnEnabled) logger.warn("Exception during AI provider call: $exceptionMessage")
      pluginScope.changeAsync {
        showEditorNotification(
          codeGeneration.editor,
          codeGeneration.targetAnchor.offset,
          DpOffset.Zero,
          "Code generation has failed with code ${exception.status}."
        )
        delete(codeGeneration)
      }
    }

    exception.isNetworkConnectionError() -> {
      if (logger.isWarnEnabled) logger.warn("Exception during AI provider call: ${exception.message}")
      pluginScope.changeAsync {
        // The banner names the action that failed, chosen from the kind of generation.
        val action = when (codeGeneration.params) {
          is AiGenerationParams.GenerateCode -> "Generate Code"
          is AiGenerationParams.GenerateDocumentation -> "Generate Documentation"
        }
        showConnectionErrorBanner(action)
        delete(codeGeneration)
      }
    }

    else -> {
      // Not a network failure: drop the generation and rethrow
      pluginScope.changeAsync {
        delete(codeGeneration)
      }
      // The deletion is only scheduled, so it may run after this exception has already propagated.
      throw exception
    }
  }
}

/**
 * Counts any IOException, an HTTP connection error or an unresolved address as a connectivity
 * problem.
 */
fun Throwable.isNetworkConnectionError(): Boolean = this is IOException || this is HTTPConnectionError || this is UnresolvedAddressException

private suspend fun insertResponseAtCarets(
  pluginScope: PluginScope, resultFlow: Flow<String>, codeGeneration: AiCodeGenerationEntity
) {
  val editor = codeGeneration.editor
  val anchor = codeGeneration.targetAnchor
  // Every line after the first in a chunk gets this indent, so inserted text lines up with the
  // anchor's line.
  val linePrefix = when (val params = codeGeneration.params) {
    is AiGenerationParams.GenerateCode -> params.indent
    is AiGenerationParams.GenerateDocumentation -> params.indent
  }
  // Registered before any chunk arrives so that the first chunk can hand it to a change.
  val saga = editor.registerAsEditorCancellableSaga(false)
  resultFlow.onFirst { change(RequestAiInsertResponseAtCaretsClosure2x1(saga)) }
    // Once the response ends, the generation goes to review and is marked done (unless it failed).
    .onCompletion { withEntities(codeGeneration, RequestAiInsertResponseAtCaretsClosure3x1(pluginScope, codeGeneration)) }
    // No response at all: the user is told so at the anchor and the generation is marked failed.
    .onEmpty { change(RequestAiInsertResponseAtCaretsClosure4x1(anchor, editor, codeGeneration)) }
    .collect { messageChunk ->
      val chunkWithFmtEdits = buildMessageWithPrefix(messageChunk, linePrefix)
      // Chunks are inserted one by one in arrival order; a stop turns into a CancellationException
      // that ends collect.
      checkAndInsert(codeGeneration, chunkWithFmtEdits)
    }
}

private suspend fun checkAndInsert(
  codeGeneration: AiCodeGenerationEntity, messageChunk: String
) {
  when {
    // Checked before opening a change so that a stopped or deleted generation cancels the stream
    // instead of doing nothing silently.
    !exists(codeGeneration) || codeGeneration.state == GenerationState.STOPPED -> {
      if (logger.isInfoEnabled) logger.info("AiCodeGenerationEntity was deleted or code generation was stopped, cancelling the coroutine")
      throw CancellationException("Stop calling AI due to generation was stopped by the user")
    }

    else -> change {
      // Checked again inside the change, because the entity, its editor or its anchor may be
      // deleted after the first check; if so, the chunk is dropped.
      if (!exists(codeGeneration)) return@change
      val editor = takeIfExists(codeGeneration.editor) ?: return@change
      val anchor = takeIfExists(codeGeneration.targetAnchor) ?: return@change
      // The edit is recorded in the generation's undo group, so all streamed chunks can be undone
      // together.
      editor.generatedEdit(this, codeGeneration.undoGroup, RequestAiCheckAndInsertClosure3x1(anchor, messageChunk))
    }
  }
}

/**
 * Example with "a\nb\n\nc", whose newlines sit at indices 1, 3 and 4: prefix "--" gives
 * "a\n--b\n--\n--c", while a blank prefix "  " skips index 3 and gives "a\n  b\n\n  c". A trailing
 * newline still gets the prefix at the end of the chunk.
 */
private fun buildMessageWithPrefix(message: String, prefix: String): String {
  val textWithUnixLines = message.normalizeLineEndings()

  // Indices of every newline in the normalized text, in ascending order.
  val scalarIndicesOfLines = textWithUnixLines.mapIndexedNotNull { index, char ->
    if (char == '\n') index else null
  }
  // With a blank prefix, only the last newline of each run of consecutive newlines gets the prefix.
  val newLineIndicesToProcess = when {
    prefix.isBlank() -> scalarIndicesOfLines.mapIndexedNotNull { index, lineIndex ->
      if (scalarIndicesOfLines.getOrNull(index + 1) == lineIndex + 1) null
      else lineIndex
    }

    else -> scalarIndicesOfLines
  }

  // Insert the prefix after each selected newline, starting from the last one so that earlier indices stay valid.
  return buildString {
    // The builder is empty here, so inserting at 0 just fills it with the text.
    insert(0, textWithUnixLines)
    for (index in newLineIndicesToProcess.reversed()) {
      insert(index + 1, prefix)
    }
  }
}

/**
 * Null intervals stay null, because let is skipped on null and null is what gets set.
 */
internal fun ChangeScope.groundInterval(
  lifetimeRangeMarker: AiGeneratedChunkHighlighterEntity
) {
  // Rebuild the intervals as a fresh collection of non-greedy copies, dropping collapsed ones.
  set(lifetimeRangeMarker, DocumentMarkupEntity.intervalsAttr, lifetimeRangeMarker.intervals?.let {
    return@let Intervals.droppingCollapsed().fromIntervals(it.asIterable().map { e -> e.copy(greedyLeft = false, greedyRight = false) })
  })
}
