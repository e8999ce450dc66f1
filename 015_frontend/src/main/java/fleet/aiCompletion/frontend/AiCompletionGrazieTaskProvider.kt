/*
 * Defines a completion provider that builds a Grazie task request from an implementer's task ID
 * and parameters, runs it through the API gateway, and turns the streamed text into an
 * AiCompletionSuggestion. complete either post-processes a mocked response directly, or times
 * parameter preparation, calls the gateway and logs funnel stages as the response passes each
 * check, reporting empty results along the way. postProcess hands off to
 * DefaultAiCompletionMatching unless the new matching is on. Otherwise it puts the raw text into a
 * copy of the document, reparses it, deletes comment ranges after the invocation offset, reparses
 * again and appends closers for braces and quotes left open. update returns the cached suggestion
 * while the document timestamp is unchanged and otherwise recomputes its parts from the start of
 * the invocation line.
 */
package fleet.aiCompletion.frontend

import ai.grazie.api.gateway.client.SuspendableAPIGatewayClient
import ai.grazie.model.task.data.TaskStreamText
import ai.grazie.model.task.exec.TaskCall
import ai.grazie.model.task.exec.TaskParameters
import ai.grazie.model.task.id.TaskID
import ai.grazie.model.task.library.code.CodeMultiLineCompleteTask
import ai.grazie.model.task.library.code.CodeOneLineCompleteTask
import ai.grazie.model.task.library.v2.code.completion.CodeMultiLineAllCompleteTask
import ai.grazie.model.task.library.v2.code.completion.CodeMultiLineJetAllCompleteTask
import ai.grazie.model.task.library.v2.code.completion.CodeMultiLineJetKotlinCompleteTask
import ai.grazie.model.task.library.v2.code.completion.CodeMultiLineJetPythonCompleteTask
import ai.grazie.model.task.library.v2.code.completion.CodeOneLineAllCompleteTask
import ai.grazie.model.task.library.v2.code.completion.CodeOneLineHclCompleteTask
import ai.grazie.model.task.library.v2.code.completion.CodeOneLineKotlinCompleteTask
import ai.grazie.model.task.library.v2.code.completion.CodeOneLinePythonJetCompleteTask
import ai.grazie.model.task.library.v2.code.completion.CodeOneLinePythonLlmCompleteTask
import ai.grazie.utils.json.JSON
import ai.grazie.utils.text

import andel.editor.substring
import andel.intervals.toReversedList
import andel.leadingWhitespace
import andel.operation.Op
import andel.operation.Operation
import andel.text.TextRange
import andel.text.replaceOperation
import andel.text.textLineAtOffset

import com.jetbrains.rhizomedb.takeIfExists

import fleet.ai.frontend.api.internal.AiReports
import fleet.aiCompletion.frontend.AiCompletionReports.CompletionFunnelStage
import fleet.aiCompletion.frontend.AiCompletionReports.CompletionProvider
import fleet.aiCompletion.frontend.AiCompletionReports.CompletionType
import fleet.aiCompletion.frontend.AiCompletionReports.UserRequestData
import fleet.aiCompletion.frontend.debug.logCompletionExecutionMetadataEnd
import fleet.aiCompletion.frontend.debug.logCompletionExecutionMetadataStart
import fleet.aiCompletion.frontend.debug.logMockedCompletionExecutionMetadata
import fleet.aiCompletion.frontend.processing.DefaultAiCompletionMatching
import fleet.aiCompletion.frontend.processing.useNewMatching
import fleet.api.workspace.document.LanguageId
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.lastLeaf
import fleet.com.jetbrains.lang.syntax.sequenceLeft
import fleet.common.document.getTimestamp
import fleet.frontend.lang.BraceNodeAspect
import fleet.frontend.lang.SingleCharBraceNodeAspect
import fleet.frontend.lang.getAspect
import fleet.frontend.lang.getSyntaxes
import fleet.frontend.lang.isAspect
import fleet.frontend.lang.quoteHandler.AbstractSingleTokenAstQuoteHandler
import fleet.frontend.lang.quoteHandler.QuoteHandler
import fleet.frontend.lang.quoteHandlers
import fleet.util.CancellationToken
import fleet.util.async.catching
import fleet.util.openmap.BoundedOpenMap
import fleet.util.openmap.OpenMap
import fleet.util.openmap.plus
import fleet.util.logging.KLogger

import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.launch

import java.util.concurrent.atomic.AtomicReference

import kotlin.time.Duration
import kotlin.time.TimeMark
import kotlin.time.TimeSource

private val logger: KLogger by lazy(AiCompletionGrazieTaskProviderLoggerClosure2)

/**
 * Implementers supply only taskID and prepareParams, and the default complete, update and
 * postProcess build on them. A null from either of them makes complete return no suggestion.
 */
@Suppress("OPT_IN_USAGE")
internal interface AiCompletionGrazieTaskProvider : AiCompletionProvider {
  suspend fun taskID(
    data: BoundedOpenMap<AiCompletionData, Any>
  ): TaskID?

  suspend fun prepareParams(
    data: BoundedOpenMap<AiCompletionData, Any>
  ): TaskParameters?

  override suspend fun complete(
    client: SuspendableAPIGatewayClient,
    data: BoundedOpenMap<AiCompletionData, Any>
  ): AiCompletionSuggestion? {
    // A file address is required. The language id falls back to a placeholder string and is passed
    // only to the execution-metadata calls.
    val file = data[AiCompletionData.FileAddress] ?: return null
    val languageId = data[AiCompletionData.LanguageId] ?: "unknown language"
    val mockedRawCompletion = data[AiCompletionData.MockedResponse]
    // A mocked response skips the gateway call, the timing and the funnel reports. Its suggestion
    // carries null UserRequestData as the first element of the triple.
    if (mockedRawCompletion != null) {
      logMockedCompletionExecutionMetadata(languageId, name, file, mockedRawCompletion)
      val (fullSuggestion, caretOffsetInCompletionAfterInsertion) = postProcess(mockedRawCompletion, data).also { result ->
        logger.trace { "Mocked completion: $mockedRawCompletion" }
        logger.trace { "Post-processed completion: ${result?.first?.let { "'$it'" }}" }
        logger.trace { "Intended caret offset after insertion: ${result?.second}" }
      } ?: return null
      return toAiCompletionSuggestion(Triple(null, fullSuggestion, caretOffsetInCompletionAfterInsertion), data)
    }
    // A start mark supplied in data makes the response time cover work done before this call, and
    // the current time is used only as a fallback.
    val completionStartMark: TimeMark = data[AiCompletionData.CompletionStart] ?: TimeSource.Monotonic.markNow()
    // CompletionContext, SessionId and FusLanguageID are asserted non-null, so a missing entry
    // throws instead of returning null.
    val completionContext = data[AiCompletionData.CompletionContext]!!
    val task = taskID(data) ?: return null
    // The task name picks the completion type used in every report below. For example, a task
    // named like CodeOneLineKotlinCompleteTask gives SingleLine, and any name in neither set gives
    // NotSpecified.
    val type = when (task.name) {
      in setOf(
        CodeMultiLineCompleteTask.name,
        CodeMultiLineJetAllCompleteTask.name,
        CodeMultiLineJetKotlinCompleteTask.name,
        CodeMultiLineAllCompleteTask.name,
        CodeMultiLineJetPythonCompleteTask.name
      ) -> CompletionType.MultiLine

      in setOf(
        CodeOneLineCompleteTask.name,
        CodeOneLineAllCompleteTask.name,
        CodeOneLineKotlinCompleteTask.name,
        CodeOneLineHclCompleteTask.name,
        CodeOneLinePythonJetCompleteTask.name,
        CodeOneLinePythonLlmCompleteTask.name
      ) -> CompletionType.SingleLine

      else -> CompletionType.NotSpecified
    }

    // Only prepareParams is timed, and its whole milliseconds go to the metadata start record.
    val paramsStart = TimeSource.Monotonic.markNow()
    val params = prepareParams(data) ?: return null
    val paramsTime = paramsStart.elapsedNow()

    val sessionId = data[AiCompletionData.SessionId]!!
    val fusLanguageId = data[AiCompletionData.FusLanguageID]!!
    val abExperimentId: ExperimentId? = data[AiCompletionData.ABExperimentId]
    val abBucketId: Int? = data[AiCompletionData.ABBucketId]
    val abHashId: Int? = data[AiCompletionData.ABHashId]

    val report = AiReports.AiCompletion(fusLanguageId)
    // Metadata start reads this value at once, so the parameters are serialised once per request
    // and the reports below reuse the same string.
    val paramsJsonLazy = lazy { JSON.Default.string(params) }
    AiCompletionReports.logCompletionStage(
      CompletionProvider.Grazie, currentContextStrategy(), type,
      fusLanguageId, CompletionFunnelStage.REQUESTED, abExperimentId, abBucketId, abHashId
    )

    // The returned id may be null, in which case the matching end record is skipped.
    val executionMetadataId = logCompletionExecutionMetadataStart(languageId, name, task, params, file, paramsJsonLazy.value, paramsTime.inWholeMilliseconds.toInt())


    // This mark is shared by the onEach closure and the statistics coroutine, so their durations
    // are measured from just before the request.
    val stampBeforeRequest = TimeSource.Monotonic.markNow()
    // The whole stream is collected into a list before text is extracted, so the completion is
    // ready only once the stream ends. Any exception surfaces through response.isFailure below
    // instead of escaping complete.
    val response = catching {
      logger.trace { "calling Grazie with task $task" }
      // The atomic holder starts empty and is shared between the stream callback and the launched
      // reporting block.
      val firstResponseTime = AtomicReference<Duration?>(null)
      // Only TaskStreamText items survive the filter and are joined by text(...). Other stream
      // items are dropped before the text is built.
      client.tasksWithStreamData().execute(TaskCall(task, params))
        .onEach(AiCompletionGrazieTaskProviderDefaultImplsClosure3x2(firstResponseTime, stampBeforeRequest))
        .toList()
        .filterIsInstance<TaskStreamText>()
        .text(AiCompletionGrazieTaskProviderDefaultImplsClosure3x3)
        .also {
          // Log the response statistics without delaying the result
          launch(block = AiCompletionGrazieTaskProviderDefaultImplsClosure3x4x1(stampBeforeRequest, report, sessionId, firstResponseTime, it, paramsJsonLazy))
        }
    }

    // The end record measures from completionStartMark, not from the request stamp, and it
    // receives the Result whether it succeeded or failed.
    if (executionMetadataId != null) {
      val completionResponseTime = completionStartMark.elapsedNow().inWholeMilliseconds.toInt()
      logCompletionExecutionMetadataEnd(executionMetadataId, response, ai.grazie.utils.mpp.time.Duration.millis(completionResponseTime))
    }

    // The triple holds request data, suggestion text and caret offset. Any empty, rejected or
    // failed stage yields null, and so no suggestion.
    val userRequestData: Triple<UserRequestData?, String, Long>? = when {
      response.isSuccess -> {
        AiCompletionReports.logCompletionStage(
          CompletionProvider.Grazie, currentContextStrategy(), type,
          fusLanguageId, CompletionFunnelStage.RESPONSE_OK, abExperimentId, abBucketId, abHashId
        )
        val rawCompletion = response.getOrThrow()
        // An empty reply is reported with a null raw completion, while the later empty cases pass
        // the raw text.
        if (rawCompletion.isEmpty()) {
          reportEmptyCompletion(completionContext, CompletionProvider.Grazie, fusLanguageId, paramsJsonLazy.value, null)
          null
        }
        else {
          AiCompletionReports.logCompletionStage(
            CompletionProvider.Grazie, currentContextStrategy(), type,
            fusLanguageId, CompletionFunnelStage.RESPONSE_NON_EMPTY, abExperimentId, abBucketId, abHashId
          )
          // A null from postProcess returns from complete straight away, after the
          // empty-completion report.
          val (fullSuggestion, caretOffsetInCompletionAfterInsertion) = postProcess(rawCompletion, data).also { result ->
            logger.trace { "Mocked completion: $rawCompletion" }
            logger.trace { "Post-processed completion: ${result?.first?.let { "'$it'" }}" }
            logger.trace { "Intended caret offset after insertion: ${result?.second}" }
          } ?: run {
            reportEmptyCompletion(completionContext, CompletionProvider.Grazie, fusLanguageId, paramsJsonLazy.value, rawCompletion)
            return null
          }
          // On the new matching path the suggestion ends with an added newline, so this branch can
          // be reached only through DefaultAiCompletionMatching.
          if (fullSuggestion.isEmpty()) {
            reportEmptyCompletion(completionContext, CompletionProvider.Grazie, fusLanguageId, paramsJsonLazy.value, rawCompletion)
            null
          } else {
            AiCompletionReports.logCompletionStage(
              CompletionProvider.Grazie, currentContextStrategy(), type,
              fusLanguageId, CompletionFunnelStage.COMPLETION_NON_EMPTY, abExperimentId, abBucketId, abHashId
            )
            // COMPLETION_NON_EMPTY is the last funnel stage logged here, and only a suggestion
            // that passes all checks carries UserRequestData.
            Triple(
              UserRequestData(
                completionContext, CompletionProvider.Grazie, currentContextStrategy(), type,
                fusLanguageId, paramsJsonLazy.value, rawCompletion, abExperimentId, abBucketId, abHashId
              ),
              fullSuggestion,
              caretOffsetInCompletionAfterInsertion
            )
          }
        }
      }
      // A failed request is logged as an error and produces no suggestion. No empty-completion
      // report is sent.
      response.isFailure -> {
        logger.error { response.exceptionOrNull()!! }
        null
      }

      else -> null
    }
    return userRequestData?.let { toAiCompletionSuggestion(it, data) }
  }

  // With the new matching off, updating is delegated entirely to DefaultAiCompletionMatching.
  override fun update(data: BoundedOpenMap<AiCompletionData, Any>, completion: AiCompletionSuggestion): AiCompletionSuggestion? {
    if (!data.useNewMatching()) {
      return DefaultAiCompletionMatching.update(data, completion)
    }

    val editor = data[AiCompletionData.Editor]?.takeIfExists() ?: return null
    logger.trace { "Called update with document timestamp: cached=${completion.meta[DocumentTimestampMetaKey]} new=${editor.document.getTimestamp()}" }
    // An unchanged timestamp returns the same instance. The rebuilt suggestion below stores the
    // new timestamp in meta, so the next call with no edits takes this shortcut.
    if (completion.meta[DocumentTimestampMetaKey] == editor.document.getTimestamp()) return completion

    val text = editor.document.text
    val invocationOffset = data[AiCompletionData.InvocationAnchor]?.takeIfExists()?.offset ?: return null
    // Parts are recomputed relative to the start of the line that holds the invocation offset.
    val lineStart = text.view().textLineAtOffset(invocationOffset.toInt(), true).fromChar

    // This turns the (part index, offset) caret position into one offset into fullSuggestion. It
    // adds the text lengths of all earlier parts, the first value of the chosen part and the
    // stored offset. For example, parts [(0,"ab"),(3,"c")] and position (1,2) give 2 + 3 + 2 = 7.
    val caretPositionAfterInsertion = completion.parts.take(completion.caretPositionAfterInsertion!!.first.toInt()).sumOf { it.second.length } +
                                      completion.parts[completion.caretPositionAfterInsertion.first.toInt()].first +
                                      completion.caretPositionAfterInsertion.second

    // A null from getCompletionParts drops the suggestion. Otherwise the full text and request
    // data are kept and only the parts and caret are replaced.
    return getCompletionParts(lineStart, completion.fullSuggestion, caretPositionAfterInsertion, data)?.let { (parts, caretPositionAfterInsertion) ->
      AiCompletionSuggestion(
        fullSuggestion = completion.fullSuggestion,
        parts = parts,
        caretPositionAfterInsertion = caretPositionAfterInsertion,
        userRequestData = completion.userRequestData,
        meta = completion.meta + OpenMap<AiCompletionMeta> { this[DocumentTimestampMetaKey] = editor.document.getTimestamp() }
      )
    }
  }

  // Returns the suggestion text and the caret offset within it, or null when the trimmed text is
  // blank or the editor or anchor no longer exists. The old matching path reports a caret offset
  // of 0.
  private fun postProcess(rawCompletion: String, data: BoundedOpenMap<AiCompletionData, Any>): Pair<String, Long>? {
    if (!data.useNewMatching()) return DefaultAiCompletionMatching.postProcess(rawCompletion, data)?.let { it to 0L }

    // Remove any trailing newlines from raw completion
    val trimmedRawCompletion = rawCompletion.trimEnd('\n').takeIf { it.isNotBlank() } ?: return null

    val editor = data[AiCompletionData.Editor]?.takeIfExists() ?: return null
    val languageId = data[AiCompletionData.LanguageId]?.let(::LanguageId)
    val invocationOffset = data[AiCompletionData.InvocationAnchor]?.takeIfExists()?.offset ?: return null

    // Both parses below use the first syntax of the document.
    val syntax = editor.document.getSyntaxes()!!.first()

    // Retrieve quote handlers for the language
    val quoteHandlers = quoteHandlers(languageId)

    val text = editor.document.text
    // Insert the raw completion at the invocation offset
    val modifiedText = text.view().replaceOperation(invocationOffset.toInt(), text.charCount, trimmedRawCompletion).let {
      text.mutableView().also { buffer ->
        buffer.edit(it)
      }.text()
    }

    // Parse the AST with the raw completion inserted
    val modifiedTextAst = syntax.parser.parse(modifiedText, null, CancellationToken.NonCancellable)

    // Delete all comment text after the invocation offset
    val modifiedTextAstLastLeaf = modifiedTextAst.root().lastLeaf()
    val modifiedTextAstLeftNodes = modifiedTextAstLastLeaf?.postOrderTraversalLeft() ?: emptySequence()
    // The traversal runs right to left and stops at the first node starting before the invocation
    // offset. toReversedList restores left-to-right order, which the fold needs because each
    // Retain is measured from the end of the previous range.
    val commentRangesToDelete = modifiedTextAstLeftNodes.takeWhile { it.startOffset >= invocationOffset }
      .filter(AiCompletionGrazieTaskProviderDefaultImplsClosure5)
      .map(AiCompletionGrazieTaskProviderDefaultImplsClosure6)
      .toReversedList()
    // Ranges must be ascending and must not overlap, or a Retain length would go negative. For
    // text of 20 chars with ranges [5,8) and [12,15), the ops are Retain 5, Replace 3 chars,
    // Retain 4, Replace 3 chars, Retain 5. Zero-length Retains are left out.
    val deletionOperation =
      commentRangesToDelete.fold(0L to emptyList<Op>()) { (last, ops), range ->
        range.end to ops +
        listOfNotNull(
          // `Retain` from the end of the last comment to the start of the current comment, if any
          Op.Retain(range.start - last).takeIf { it.len > 0 },
          // `Replace` current comment text to empty string
          Op.Replace(modifiedText.substring(range), "")
        )
      }.let { (last, ops) ->
        // `Retain` from the end of the last deleted comment to the end of text, if any
        ops + listOfNotNull(Op.Retain(modifiedText.charCount - last).takeIf { it.len > 0 })
      }.let {
        Operation(it)
      }

    val modifiedTextNoComments = modifiedText.mutableView().also { buffer ->
      buffer.edit(deletionOperation)
    }.text()

    // The text is parsed again because the deletions shifted offsets. Brace and quote lookups must
    // use the tree of the text the closers are appended to.
    val modifiedTextNoCommentsAst = syntax.parser.parse(modifiedTextNoComments, null, CancellationToken.NonCancellable)

    // Brace resolution:
    // Iterate over AST leaves from right to left down to the invocation offset, collecting unclosed braces and quotes.
    // If the unclosed brace is not on the same line as the previously handled one (initially the last line), insert:
    // `\n${leadingWhitespace(line)}${pairedSymbol}`.
    // Otherwise insert:
    // `${pairedSymbol}`
    data class Insertable(
      val paddingSpaceApplicable: Boolean, // used for the `{jk^` scenario, i.e. `{jk } `
      val pairedSymbol: String
    )

    // The result holds only the closing symbols, which are appended after the end of the text.
    val result = buildString {
      val insertables = buildList<Pair<SyntaxNode /* unclosed brace leaf */, Insertable?>> {
        val leaves = modifiedTextNoCommentsAst.root().lastLeaf()?.sequenceLeft() ?: emptySequence()
        // Leaves before the invocation offset end the scan, so openers in the user's earlier text
        // are never closed here. Only left single-char braces are collected.
        for (leaf in leaves.takeWhile { leaf -> leaf.startOffset >= invocationOffset }) {
          if (leaf.isAspect(BraceNodeAspect.Id)) {
            val aspect = leaf.getAspect(BraceNodeAspect.Id) as? SingleCharBraceNodeAspect ?: continue
            if (!aspect.isRight()) {
              val insertable = if (aspect.findPair(leaf) != null) null
              else Insertable(
                paddingSpaceApplicable = true,
                pairedSymbol = aspect.pairedSymbol
              )
              // Openers that already have a pair are recorded with null, so that they still move
              // lastLineNumber in the second loop.
              add(leaf to insertable)
            }
          }
          else if (quoteHandlers.isOpeningQuote(leaf.startOffset, modifiedTextNoComments, modifiedTextNoCommentsAst)) {
            // When several handlers accept the leaf, the first one decides the closing quote.
            val quoteHandler: QuoteHandler = quoteHandlers.first { it.isOpeningQuote(leaf.startOffset, modifiedTextNoComments, modifiedTextNoCommentsAst) }
            when (quoteHandler) {
              is AbstractSingleTokenAstQuoteHandler -> {
                // A single-token quote is considered only while nothing has been collected yet,
                // that is, only when it is the rightmost opener found.
                if (isEmpty()) {
                  val openQuote = quoteHandler.getOpenQuoteStrIfStartWith(leaf)
                  // The offset passed is the last character of the opening quote. For example, an
                  // opening quote of three chars starting at 10 is checked at 12.
                  val insertable = if (openQuote != null && quoteHandler.missingClosingQuote(leaf.startOffset + openQuote.length - 1, modifiedTextNoComments, modifiedTextNoCommentsAst)) {
                    Insertable(
                      paddingSpaceApplicable = false,
                      pairedSymbol = quoteHandler.getCloseQuoteByOpen(openQuote)
                    )
                  } else null
                  add(leaf to insertable)
                }
              }
              else -> {
                val insertable = if (quoteHandlers.findPair(leaf, modifiedTextNoComments, modifiedTextNoCommentsAst) != null) null
                else Insertable(
                  paddingSpaceApplicable = false,
                  pairedSymbol = quoteHandlers.getClosingQuote(leaf.startOffset, modifiedTextNoComments, modifiedTextNoCommentsAst)
                )
                add(leaf to insertable)
              }
            }
          }
        }
      }

      // Insert any necessary brace pairs to resolve all dangling braces, in the order they were collected (right to left)
      var lastLineNumber = modifiedTextNoComments.lineCount - 1
      // Openers are handled right to left, starting from the last line. An opener on the same line
      // as the previous one gets its closer inline. Otherwise the closer goes on a new line with
      // that line's indentation. For a last line `foo(bar {`, the result is "})". If `(` were on
      // an earlier line, the result would be "}", then a newline, the indentation of that line and
      // ")".
      for ((leaf, insertable) in insertables) {
        val leafLine = modifiedTextNoComments.view().textLineAtOffset(leaf.startOffset.toInt())
        if (insertable != null) {
          if (leafLine.lineNumber.toInt() == lastLineNumber) {
            // With `{ jk` the space after the brace is mirrored, giving `{ jk }`. The line must
            // extend past the brace for the next char to be checked.
            if (insertable.paddingSpaceApplicable && // see `{jk^` scenario above for `paddingSpaceApplicable`
                leafLine.toCharExcludingSeparator > leaf.endOffset &&
                leafLine.fragment(leaf.endOffset, leaf.endOffset + 1).toString() == " ") append(" ")
            append(insertable.pairedSymbol)
          } else {
            append('\n')

            append(leafLine.leadingWhitespace())

            append(insertable.pairedSymbol)
          }
        }
        // Every collected leaf, including paired ones, updates the line used to decide between
        // inline and new-line closers.
        lastLineNumber = leafLine.lineNumber.toInt()
      }
    }

    // Retain is omitted for empty text and Replace for an empty result, so no zero-length ops are
    // built.
    val finalText = modifiedTextNoComments.mutableView().also { buffer ->
      buffer.edit(Operation(listOfNotNull(
        Op.Retain(modifiedTextNoComments.charCount.toLong()).takeIf { it.len > 0 },
        Op.Replace("", result).takeIf { it.insert.isNotEmpty() }
      )))
    }.text()
    // The paired symbols are appended after all of modifiedTextNoComments, so the caret goes right
    // before them. The text before the invocation offset is not part of fullSuggestion, so the
    // offset is measured from the invocation offset.
    val caretPositionInCompletionAfterInsertion = modifiedTextNoComments.charCount.toLong() - invocationOffset.toLong()

    // Keep only the text from the invocation offset on
    val fullSuggestion = finalText.substring(TextRange(invocationOffset, finalText.charCount.toLong())) + "\n"
    // The suggestion runs from the invocation offset through the closers plus a trailing newline.
    // For an invocation offset of 100 and 130 chars of text, the caret offset is 30, right before
    // the first closer.
    return fullSuggestion to caretPositionInCompletionAfterInsertion
  }
}
