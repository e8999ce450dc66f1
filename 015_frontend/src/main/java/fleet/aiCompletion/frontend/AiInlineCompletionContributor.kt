/*
 * Supplies AI inline completions to the editor and logs what happens to them. `complete` builds
 * the caret context through `requestData`, which wraps `collectContext`. It picks the first
 * applicable provider by priority and asks it through a Grazie client.
 * `toInlineCompletionSuggestion` then stores the AI suggestion, the provider entity and the data
 * map in the suggestion's meta. Both `updateSuggestion` and `report` read those meta entries back,
 * so they only work on suggestions this contributor produced. Accept and decline events go through
 * the two private logging helpers at the end.
 */
package fleet.aiCompletion.frontend

import com.jetbrains.rhizomedb.takeIfExists
import fleet.ai.frontend.api.cloud.obtainGrazieCloudConfiguration
import fleet.ai.frontend.api.cloud.withGrazieClient
import fleet.ai.frontend.api.internal.AiReports
import fleet.ai.frontend.reporting.AiPromptReports
import fleet.ast.AST
import fleet.ast.CommentNodeAspect
import fleet.com.jetbrains.lang.syntax.leafByOffset
import fleet.common.document.EditorEntity
import fleet.common.document.LocalAnchor
import fleet.common.document.languageId
import fleet.common.document.locationFileAddress
import fleet.common.logVararg
import fleet.common.settings.querySettingsKey
import fleet.dock.connectors.fus.FieldValue
import fleet.frontend.code.inlineCompletion.InlineCompletionContributor
import fleet.frontend.code.inlineCompletion.InlineCompletionEventType
import fleet.frontend.code.inlineCompletion.InlineCompletionSuggestion
import fleet.frontend.editor.editorconfig.editorConfig
import fleet.frontend.lang.BraceNodeAspect
import fleet.frontend.lang.getAspect
import fleet.frontend.lang.syntaxes
import fleet.util.UID
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import fleet.util.openmap.BoundedOpenMap
import fleet.util.openmap.OpenMap
import fleet.util.openmap.plus
import kotlin.time.TimeSource

/**
 * Created on first use, through the lazy delegate.
 */
private val logger: KLogger by lazy { KLoggers.logger(AiInlineCompletionContributor::class) }

/**
 * The inline completion contributor of AI completion: it collects the context at the caret, asks the
 * first applicable provider for a completion, and reports what the user did with it. [abUserInfo] is the A/B experiment the user is in, or null when there is none.
 */
class AiInlineCompletionContributor(private val abUserInfo: ABUserInfo?) : InlineCompletionContributor {

  override suspend fun complete(editor: EditorEntity, invocationAnchorId: LocalAnchor): InlineCompletionSuggestion? {
    // The setting is checked first, so when the feature is off no context is collected and no
    // client is opened.
    if (!querySettingsKey(IsAiCompletionEnabled)) return null
    // Without a signed-in account with a license there is no service to ask.
    val configuration = obtainGrazieCloudConfiguration().valueOrNull() ?: return null
    // When `takeIfExists` yields null for the anchor, the request ends with no suggestion.
    val anchor = invocationAnchorId.takeIfExists() ?: return null
    // The context is built once and shared by the applicability checks and the completion call, so
    // both see the same text and the same session id.
    val data = requestData(editor, anchor)
    // Providers are tried in ascending priority, as the invocation view lists them: the language
    // specific ones before the general one.
    val providerEntity = AiCompletionProviderEntity.all()
      .sortedBy { it.provider.priority }
      .firstOrNull { it.provider.applicable(data) } ?: return null
    // The provider runs inside `withGrazieClient`; a null from the provider or from the block
    // means no suggestion is shown.
    val suggestion = withGrazieClient(configuration) { client ->
      providerEntity.provider.complete(client, data)
    } ?: return null
    logger.trace { "'${providerEntity.provider.name}' suggested '${suggestion.fullSuggestion}'" }
    // The data map travels in the suggestion's meta, so a later update or report works from this
    // request's context.
    return suggestion.toInlineCompletionSuggestion(providerEntity, data)
  }

  /**
   * Returns null when the suggestion lacks this contributor's meta keys, when the provider entity
   * or the anchor no longer exists, or when the provider declines to update.
   */
  override fun updateSuggestion(editor: EditorEntity, invocationAnchorId: LocalAnchor, suggestion: InlineCompletionSuggestion): InlineCompletionSuggestion? {
    val aiSuggestion = suggestion.meta[AiCompletionSuggestionKey] ?: return null
    val providerEntity = suggestion.meta[AiCompletionProviderKey]?.takeIfExists() ?: return null
    val anchor = invocationAnchorId.takeIfExists() ?: return null
    // The context is collected again, so the provider matches the completion against the text as it is now.
    val data = requestData(editor, anchor)
    // The provider gets the fresh context together with its earlier suggestion; the result is
    // wrapped with the new data, which replaces the old data in meta.
    val updated = providerEntity.provider.update(data, aiSuggestion) ?: return null
    return updated.toInlineCompletionSuggestion(providerEntity, data)
  }

  /**
   * Does nothing when meta is null or holds no AI suggestion, so suggestions from other
   * contributors pass through silently.
   */
  override fun report(event: InlineCompletionEventType, meta: BoundedOpenMap<InlineCompletionContributor, Any?>?) {
    val suggestion = meta?.get(AiCompletionSuggestionKey) ?: return
    // Mocked completions carry no request data and are not reported.
    val request = suggestion.userRequestData ?: return
    // A shown event logs only the shown funnel stage. Accept and decline events also log the full
    // completion event and ML data through the helpers below.
    when (event) {
      InlineCompletionEventType.CompletionShown -> AiCompletionReports.logCompletionStage(
        request.provider,
        request.strategy,
        request.completionType,
        request.languageId,
        AiCompletionReports.CompletionFunnelStage.COMPLETION_SHOWN,
        request.abExperimentId,
        request.abBucketId,
        request.abHashId
      )
      InlineCompletionEventType.Accepted.Statement ->
        logCompletionAccepted(request, suggestion.fullSuggestion, AiReports.AiCompletionAcceptType.Statement)
      InlineCompletionEventType.Accepted.Word ->
        logCompletionAccepted(request, suggestion.fullSuggestion, AiReports.AiCompletionAcceptType.Word)
      InlineCompletionEventType.Accepted.Line ->
        logCompletionAccepted(request, suggestion.fullSuggestion, AiReports.AiCompletionAcceptType.Line)
      InlineCompletionEventType.Declined.CaretMoved ->
        logCompletionDeclined(request, suggestion.fullSuggestion, AiReports.AiCompletionDeclineReason.CaretMoved)
      InlineCompletionEventType.Declined.UnmatchedTyping ->
        logCompletionDeclined(request, suggestion.fullSuggestion, AiReports.AiCompletionDeclineReason.UnmatchedTyping)
      InlineCompletionEventType.Declined.Cancel ->
        logCompletionDeclined(request, suggestion.fullSuggestion, AiReports.AiCompletionDeclineReason.Cancel)
    }
  }

  /**
   * The context at [anchor] with what only a real request has: the anchor, the start time, a new
   * session id and the A/B experiment of the user.
   */
  private fun requestData(editor: EditorEntity, anchor: LocalAnchor): BoundedOpenMap<AiCompletionData, Any> {
    // Only the first syntax's tree is used, and only when `actualAstIfReady` gives one; otherwise
    // the AST is null and the brace flags fall back to plain bracket characters.
    val context = collectContext(editor, anchor.offset, editor.document.syntaxes?.firstOrNull()?.actualAstIfReady)
    // The request-only entries are added on top of the context map; the three A/B keys appear only
    // when the user has A/B info.
    return context + OpenMap<AiCompletionData> {
      set(AiCompletionData.InvocationAnchor, anchor)
      set(AiCompletionData.CompletionStart, TimeSource.Monotonic.markNow())
      set(AiCompletionData.SessionId, UID.random())
      abUserInfo?.let { info ->
        set(AiCompletionData.ABExperimentId, info.experimentId)
        set(AiCompletionData.ABBucketId, info.bucketId)
        set(AiCompletionData.ABHashId, info.hashId)
      }
    }
  }

  /**
   * Wraps a provider answer for the editor, keeping the text, parts and caret position and adding
   * the three meta entries that later calls read back.
   */
  private fun AiCompletionSuggestion.toInlineCompletionSuggestion(
    providerEntity: AiCompletionProviderEntity,
    data: BoundedOpenMap<AiCompletionData, Any>,
  ): InlineCompletionSuggestion = InlineCompletionSuggestion(
    fullSuggestion = fullSuggestion,
    parts = parts,
    caretPositionAfterInsertion = caretPositionAfterInsertion,
    meta = OpenMap<InlineCompletionContributor> {
      set(AiCompletionSuggestionKey, this@toInlineCompletionSuggestion)
      set(AiCompletionProviderKey, providerEntity)
      set(DataContextKey, data)
    }
  )
}

/**
 * What the completion providers need to know about the place at [offset] in the document of
 * [editor]: the text around it, the file and its language, and the features of the line. [ast] is the
 * syntax tree of the document when it is ready; without it nothing counts as a comment or a brace.
 */
fun collectContext(editor: EditorEntity, offset: Long, ast: AST<*>?): BoundedOpenMap<AiCompletionData, Any> {
  // Everything is computed from one snapshot of the document text taken here, so all offsets below
  // refer to the same string.
  val document = editor.document
  val text = document.text.toString()
  // A negative offset becomes 0 and an offset past the end becomes the length, so the substring
  // calls below stay in range.
  val caret = offset.toInt().coerceIn(0, text.length)
  // At caret 0 the search starts at -1 and finds nothing, so lineStart is 0. Example: in "ab\ncd"
  // with caret 4, the newline at 2 gives lineStart 3, and no newline after 4 gives lineEnd 5. The
  // line is then "cd", the line prefix "c" and the suffix "d".
  val lineStart = text.lastIndexOf('\n', caret - 1) + 1
  val lineEnd = text.indexOf('\n', caret).let { if (it == -1) text.length else it }
  val line = text.substring(lineStart, lineEnd)
  val linePrefix = text.substring(lineStart, caret)
  val suffix = text.substring(caret)
  val lines = text.lines()
  // Zero-based: the count of '\n' before the line start, which is 1 in the example above.
  val lineNumber = text.substring(0, lineStart).count { it == '\n' }
  // The column is the caret's distance from the line start, 1 in the example.
  val characteristics = LineCharacteristics.create(line, caret - lineStart)
  val languageId = document.languageId?.name
  val fileAddress = document.locationFileAddress

  // leafLeft covers the character before the caret and leafRight the one at the caret; each is
  // null at its edge of the document or without an AST.
  val leafLeft = ast?.takeIf { caret > 0 }?.root()?.leafByOffset((caret - 1).toLong())
  val leafRight = ast?.takeIf { caret < text.length }?.root()?.leafByOffset(caret.toLong())
  // Taken together, the conditions hold exactly when the left leaf is a comment node whose end
  // offset is at least the caret.
  val isInComment = leafLeft?.getAspect(CommentNodeAspect) != null && leafLeft.endOffset > caret - 1 &&
                    (leafRight == null || leafRight.getAspect(CommentNodeAspect) != null || leafLeft.endOffset >= caret)
  // On the first line the index is -1, so previousLine is null and isCommentOnLineAbove is false.
  val previousLine = lines.getOrNull(lineNumber - 1)
  val commentPrefixes = listOf("//", "#", "--", "/*", "*", ";")
  val isCommentOnLineAbove = previousLine?.trimStart()?.let { above -> commentPrefixes.any { above.startsWith(it) } } ?: false
  // Counts all bracket kinds in the whole text before the caret, including those inside strings or
  // comments, and never goes below zero. "f(a, [b" gives 2; "})(" gives 1, because the two closers
  // are clamped at zero.
  val nestingLevel = text.substring(0, caret).fold(0) { level, char ->
    when (char) {
      '{', '(', '[' -> level + 1
      '}', ')', ']' -> maxOf(0, level - 1)
      else -> level
    }
  }

  // The lines above the caret's line come nearest first, and followingLines holds the lines below
  // it, so `takeWhile` counts the blank run adjacent to the caret's line.
  val previousLines = lines.take(lineNumber).asReversed()
  val followingLines = lines.drop(lineNumber + 1)
  val completionContext = AICompletionContext(
    languageId = languageId,
    lineNumber = lineNumber.toLong(),
    columnNumber = (caret - lineStart).toLong(),
    symbolsInLineBeforeCaret = characteristics.symbolsInLineBeforeCaret.toLong(),
    symbolsInLineAfterCaret = characteristics.symbolsInLineAfterCaret.toLong(),
    isWhiteSpaceBeforeCaret = characteristics.isWhiteSpaceBeforeCaret,
    isWhiteSpaceAfterCaret = characteristics.isWhiteSpaceAfterCaret,
    nonSpaceSymbolBeforeCaret = characteristics.nonSpaceSymbolBeforeCaret,
    nonSpaceSymbolAfterCaret = characteristics.nonSpaceSymbolAfterCaret,
    previousEmptyLinesCount = previousLines.takeWhile { it.isBlank() }.size.toLong(),
    previousNonEmptyLineLength = previousLines.firstOrNull { it.isNotBlank() }?.length?.toLong(),
    followingEmptyLinesCount = followingLines.takeWhile { it.isBlank() }.size.toLong(),
    followingNonEmptyLineLength = followingLines.firstOrNull { it.isNotBlank() }?.length?.toLong(),
    parentsPsiClasses = null,
    fileLinesCount = lines.size.toLong(),
  )

  // FileAddress and the language keys are set only when known. IsEdge holds at either end of the
  // line. The whitespace flags are true when there is no character on that side. The brace flags
  // accept an AST brace node or a literal bracket character, so they also work without an AST.
  return OpenMap<AiCompletionData> {
    set(AiCompletionData.Editor, editor)
    set(AiCompletionData.CompletionContext, completionContext)
    set(AiCompletionData.DocumentText, text)
    set(AiCompletionData.DocumentOffset, caret)
    set(AiCompletionData.DocumentPrefix, text.substring(0, caret))
    set(AiCompletionData.LinePrefix, linePrefix)
    set(AiCompletionData.Suffix, suffix)
    fileAddress?.let { set(AiCompletionData.FileAddress, it) }
    set(AiCompletionData.EditorConfig, document.editorConfig)
    languageId?.let {
      set(AiCompletionData.LanguageId, it)
      set(AiCompletionData.FusLanguageID, it)
    }
    set(AiCompletionData.IsEmptyLine, line.isBlank())
    set(AiCompletionData.IsEmptyFile, text.isBlank())
    // A declaration left open on this line: more opening than closing brackets before the caret.
    set(AiCompletionData.IsIncompleteDeclaration, linePrefix.count { it == '(' || it == '{' } > linePrefix.count { it == ')' || it == '}' })
    set(AiCompletionData.IsEdge, caret == lineStart || caret == lineEnd)
    set(AiCompletionData.LeftIsWhitespace, linePrefix.lastOrNull()?.isWhitespace() ?: true)
    set(AiCompletionData.RightIsWhitespace, text.getOrNull(caret)?.isWhitespace() ?: true)
    set(AiCompletionData.LeftIsBrace, leafLeft?.getAspect(BraceNodeAspect) != null || linePrefix.lastOrNull()?.let { it in "([{)]}" } == true)
    set(AiCompletionData.RightIsBrace, leafRight?.getAspect(BraceNodeAspect) != null || text.getOrNull(caret)?.let { it in "([{)]}" } == true)
    set(AiCompletionData.IsInComment, isInComment)
    set(AiCompletionData.IsCommentOnLineAbove, isCommentOnLineAbove)
    set(AiCompletionData.NestingLevel, nestingLevel)
    set(AiCompletionData.isJetBrainsLicense, isJetBrainsLicense())
  }
}

/**
 * Logs the completion event marked accepted, with request, raw response and accept type, then ML
 * data as UserAccepted, then two funnel stages in order: any interaction, then accepted.
 */
private fun logCompletionAccepted(request: AiCompletionReports.UserRequestData, completion: String, acceptType: AiReports.AiCompletionAcceptType) {
  AiCompletionReports.completionEvent.logVararg(
    FieldValue(AiCompletionReports.providerField, request.provider),
    FieldValue(AiPromptReports.requestField, request.request),
    FieldValue(AiPromptReports.responseField, request.rawResponse),
    FieldValue(AiPromptReports.completionField, completion),
    FieldValue(AiPromptReports.acceptedField, true),
    FieldValue(AiReports.CompletionAcceptTypeField, acceptType)
  )
  // The ML report gets the context captured with the request, not the current editor state.
  MLCompletionReports.reportMLData(MLCompletionReports.CompletionOutcome.UserAccepted, request.provider, request.context)
  AiCompletionReports.logCompletionStage(
    request.provider,
    request.strategy,
    request.completionType,
    request.languageId,
    AiCompletionReports.CompletionFunnelStage.COMPLETION_ANY_INTERACTION,
    request.abExperimentId,
    request.abBucketId,
    request.abHashId
  )
  AiCompletionReports.logCompletionStage(
    request.provider,
    request.strategy,
    request.completionType,
    request.languageId,
    AiCompletionReports.CompletionFunnelStage.COMPLETION_ACCEPTED,
    request.abExperimentId,
    request.abBucketId,
    request.abHashId
  )
}

/**
 * Mirrors the accepted helper with accepted false and a decline reason; it logs only the
 * any-interaction stage, with no stage specific to declines.
 */
private fun logCompletionDeclined(request: AiCompletionReports.UserRequestData, completion: String, declineReason: AiReports.AiCompletionDeclineReason) {
  AiCompletionReports.completionEvent.logVararg(
    FieldValue(AiCompletionReports.providerField, request.provider),
    FieldValue(AiPromptReports.requestField, request.request),
    FieldValue(AiPromptReports.responseField, request.rawResponse),
    FieldValue(AiPromptReports.completionField, completion),
    FieldValue(AiPromptReports.acceptedField, false),
    FieldValue(AiReports.CompletionDeclineReasonField, declineReason)
  )
  MLCompletionReports.reportMLData(MLCompletionReports.CompletionOutcome.UserDeclined, request.provider, request.context)
  AiCompletionReports.logCompletionStage(
    request.provider,
    request.strategy,
    request.completionType,
    request.languageId,
    AiCompletionReports.CompletionFunnelStage.COMPLETION_ANY_INTERACTION,
    request.abExperimentId,
    request.abBucketId,
    request.abHashId
  )
}
