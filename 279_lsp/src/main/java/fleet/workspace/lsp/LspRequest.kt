/*
 * Sends requests and notifications to a language server through an optional connection, with each
 * LSP method exposed as a suspend call. Request methods pass their params to sendAsync. sendAsync
 * moves to the shared LSP dispatcher and runs requestWithRetry, a loop that puts a timeout on each
 * attempt, retries after timeouts and content-modified errors with a backoff wait, and stops once
 * the lifetime entity no longer exists. Notification methods go through sendSync instead, which
 * makes one blocking send on the same dispatcher, with no timeout and no retry. Without a
 * connection, both paths log a warning and send nothing, so requests yield null. A module-wide
 * counter tracks how many retry loops are in flight and feeds the trace log.
 */
package fleet.workspace.lsp

import com.jetbrains.rhizomedb.Entity

import java.util.concurrent.CompletableFuture

import kotlin.time.Duration

import kotlinx.coroutines.runInterruptible
import kotlinx.coroutines.withContext

import org.eclipse.lsp4j.CodeAction
import org.eclipse.lsp4j.CodeActionParams
import org.eclipse.lsp4j.CodeLens
import org.eclipse.lsp4j.CodeLensParams
import org.eclipse.lsp4j.Command
import org.eclipse.lsp4j.CompletionItem
import org.eclipse.lsp4j.CompletionList
import org.eclipse.lsp4j.CompletionParams
import org.eclipse.lsp4j.CreateFilesParams
import org.eclipse.lsp4j.DefinitionParams
import org.eclipse.lsp4j.DidChangeTextDocumentParams
import org.eclipse.lsp4j.DidChangeWatchedFilesParams
import org.eclipse.lsp4j.DidCloseTextDocumentParams
import org.eclipse.lsp4j.DidOpenTextDocumentParams
import org.eclipse.lsp4j.DidSaveTextDocumentParams
import org.eclipse.lsp4j.DocumentFormattingParams
import org.eclipse.lsp4j.DocumentHighlight
import org.eclipse.lsp4j.DocumentHighlightParams
import org.eclipse.lsp4j.DocumentOnTypeFormattingParams
import org.eclipse.lsp4j.DocumentRangeFormattingParams
import org.eclipse.lsp4j.DocumentSymbol
import org.eclipse.lsp4j.DocumentSymbolParams
import org.eclipse.lsp4j.ExecuteCommandParams
import org.eclipse.lsp4j.Hover
import org.eclipse.lsp4j.HoverParams
import org.eclipse.lsp4j.ImplementationParams
import org.eclipse.lsp4j.InlayHint
import org.eclipse.lsp4j.InlayHintParams
import org.eclipse.lsp4j.Location
import org.eclipse.lsp4j.LocationLink
import org.eclipse.lsp4j.PrepareRenameDefaultBehavior
import org.eclipse.lsp4j.PrepareRenameParams
import org.eclipse.lsp4j.PrepareRenameResult
import org.eclipse.lsp4j.Range
import org.eclipse.lsp4j.ReferenceParams
import org.eclipse.lsp4j.RenameFilesParams
import org.eclipse.lsp4j.RenameParams
import org.eclipse.lsp4j.SelectionRange
import org.eclipse.lsp4j.SelectionRangeParams
import org.eclipse.lsp4j.SemanticTokens
import org.eclipse.lsp4j.SemanticTokensDelta
import org.eclipse.lsp4j.SemanticTokensDeltaParams
import org.eclipse.lsp4j.SemanticTokensParams
import org.eclipse.lsp4j.SignatureHelp
import org.eclipse.lsp4j.SignatureHelpParams
import org.eclipse.lsp4j.SymbolInformation
import org.eclipse.lsp4j.TextEdit
import org.eclipse.lsp4j.TypeDefinitionParams
import org.eclipse.lsp4j.WorkDoneProgressCancelParams
import org.eclipse.lsp4j.WorkspaceEdit
import org.eclipse.lsp4j.WorkspaceSymbol
import org.eclipse.lsp4j.WorkspaceSymbolParams
import org.eclipse.lsp4j.jsonrpc.Launcher
import org.eclipse.lsp4j.jsonrpc.messages.Either
import org.eclipse.lsp4j.jsonrpc.messages.Either3
import org.eclipse.lsp4j.jsonrpc.messages.ResponseError
import org.eclipse.lsp4j.services.LanguageServer
import com.jetbrains.rhizomedb.exists
import fleet.util.AtomicRef
import fleet.util.UID
import fleet.util.decrementAndGet
import fleet.util.incrementAndGet
import fleet.util.logging.logger
import java.util.concurrent.CancellationException
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.future.await
import kotlinx.coroutines.withTimeout
import org.eclipse.lsp4j.jsonrpc.ResponseErrorException
import org.eclipse.lsp4j.jsonrpc.messages.ResponseErrorCode

public class LspRequest @PublishedApi internal constructor(
  private val connection: LspConnection?,
  private val lifetime: Entity,
  private val timeout: Duration,
  private val maxRetries: Int,
  private val backoffWait: suspend (Int) -> Unit,
) {


  /**
   * Requests wait for a reply through sendAsync. They yield null when there is no connection,
   * after the last timeout, on a failure, or once the lifetime ends, and that null cannot be told
   * apart from a null reply sent by the server.
   */
  internal suspend fun codeAction(params: CodeActionParams): List<Either<Command, CodeAction>>? =
    sendAsync("codeAction", request = LspRequestCodeActionClosure2(params))

  internal suspend fun codeLens(params: CodeLensParams): List<CodeLens>? =
    sendAsync("codeLens", request = LspRequestCodeLensClosure2(params))

  internal suspend fun inlayHints(params: InlayHintParams): List<InlayHint>? =
    sendAsync(
      "inlayHints",
      request = LspRequestInlayHintsClosure2(params),
    )

  internal suspend fun completion(params: CompletionParams): Either<List<CompletionItem>, CompletionList>? =
    sendAsync(
      "completion",
      request = LspRequestCompletionClosure2(params),
    )

  internal suspend fun definition(params: DefinitionParams): Either<List<Location>, List<LocationLink>>? =
    sendAsync(
      "definition",
      request = LspRequestDefinitionClosure2(params),
    )

  /**
   * Notifications like this one go through sendSync: a single blocking send that expects no reply,
   * with no timeout and no retry. Nothing is sent when the connection is missing.
   */
  internal suspend fun didChange(params: DidChangeTextDocumentParams) =
    sendSync(
      "didChange",
      request = LspRequestDidChangeClosure2(params),
    )

  internal suspend fun didChangeWatchedFiles(params: DidChangeWatchedFilesParams) =
    sendSync(
      "didChangeWatchedFiles",
      request = LspRequestDidChangeWatchedFilesClosure2(params),
    )

  internal suspend fun didClose(params: DidCloseTextDocumentParams) =
    sendSync(
      "didClose",
      request = LspRequestDidCloseClosure2(params),
    )

  internal suspend fun didCreateFiles(params: CreateFilesParams) =
    sendSync(
      "didCreateFiles",
      request = LspRequestDidCreateFilesClosure2(params),
    )

  internal suspend fun didOpen(params: DidOpenTextDocumentParams) =
    sendSync(
      "didOpen",
      request = LspRequestDidOpenClosure2(params),
    )

  internal suspend fun didRenameFiles(params: RenameFilesParams) =
    sendSync(
      "didRenameFiles",
      request = LspRequestDidRenameFilesClosure2(params),
    )

  internal suspend fun didSave(params: DidSaveTextDocumentParams) =
    sendSync(
      "didSave",
      request = LspRequestDidSaveClosure2(params),
    )

  internal suspend fun documentHighlight(params: DocumentHighlightParams): List<DocumentHighlight>? =
    sendAsync(
      "documentHighlight",
      request = LspRequestDocumentHighlightClosure2(params),
    )

  internal suspend fun documentSymbol(params: DocumentSymbolParams): List<Either<SymbolInformation, DocumentSymbol>>? =
    sendAsync(
      "documentSymbol",
      request = LspRequestDocumentSymbolClosure2(params),
    )

  /**
   * The command name, rather than a fixed method name, labels this request in the log lines
   * written by sendAsync and requestWithRetry.
   */
  internal suspend fun executeCommand(params: ExecuteCommandParams): Any? =
    sendAsync(
      params.command,
      request = LspRequestExecuteCommandClosure2(params),
    )

  /**
   * Like prepareRename and rename, this method exposes an error callback. Its callback takes two arguments and
   * is adapted to the one-argument form sendAsync expects. The default callback ignores response
   * errors.
   */
  internal suspend fun formatting(
    params: DocumentFormattingParams,
    onResponseError: suspend (String, ResponseError) -> Unit = { _, _ -> },
  ): List<TextEdit>? = sendAsync(
    "formatting",
    LspRequestFormattingClosure3(onResponseError),
    LspRequestFormattingClosure4(params),
  )

  internal suspend fun hover(params: HoverParams): Hover? =
    sendAsync(
      "hover",
      request = LspRequestHoverClosure2(params),
    )

  internal suspend fun implementation(params: ImplementationParams): Either<List<Location>, List<LocationLink>>? =
    sendAsync(
      "implementation",
      request = LspRequestImplementationClosure2(params),
    )

  internal suspend fun onTypeFormatting(params: DocumentOnTypeFormattingParams): List<TextEdit>? =
    sendAsync(
      "onTypeFormatting",
      request = LspRequestOnTypeFormattingClosure2(params),
    )

  /**
   * The result has three shapes: a plain Range, a PrepareRenameResult, or a default-behavior
   * marker. [onResponseError] hears the server's refusal (why nothing can be renamed there).
   */
  internal suspend fun prepareRename(
    params: PrepareRenameParams,
    onResponseError: suspend (ResponseError) -> Unit = { },
  ): Either3<Range?, PrepareRenameResult?, PrepareRenameDefaultBehavior?>? =
    sendAsync(
      "prepareRename",
      onResponseError,
      request = LspRequestPrepareRenameClosure2(params),
    )

  internal suspend fun rangeFormatting(params: DocumentRangeFormattingParams): List<TextEdit>? =
    sendAsync(
      "rangeFormatting",
      request = LspRequestRangeFormattingClosure2(params),
    )

  internal suspend fun references(params: ReferenceParams): List<Location>? =
    sendAsync(
      "references",
      request = LspRequestReferencesClosure2(params),
    )

  /** [onResponseError] hears the server's refusal (why it does not rename to that name). */
  internal suspend fun rename(params: RenameParams, onResponseError: suspend (ResponseError) -> Unit = { }): WorkspaceEdit? =
    sendAsync(
      "rename",
      onResponseError,
      request = LspRequestRenameClosure2(params),
    )

  /**
   * This and the other resolve calls send back an item the server returned earlier, so the server
   * can fill in fields it left out.
   */
  internal suspend fun resolveCompletionItem(params: CompletionItem): CompletionItem? =
    sendAsync(
      "resolveCompletionItem",
      request = LspRequestResolveCompletionItemClosure2(params),
    )

  internal suspend fun resolveCodeAction(params: CodeAction): CodeAction? =
    sendAsync(
      "resolveCodeAction",
      request = LspRequestResolveCodeActionClosure2(params),
    )

  internal suspend fun resolveCodeLens(codeLens: CodeLens): CodeLens? =
    sendAsync(
      "resolveCodeLens",
      request = LspRequestResolveCodeLensClosure2(codeLens),
    )

  internal suspend fun resolveInlayHint(inlayHint: InlayHint): InlayHint? =
    sendAsync(
      "resolveInlayHint",
      request = LspRequestResolveInlayHintClosure2(inlayHint),
    )

  internal suspend fun resolveWorkspaceSymbol(symbol: WorkspaceSymbol): WorkspaceSymbol? =
    sendAsync(
      "resolveWorkspaceSymbol",
      request = LspRequestResolveWorkspaceSymbolClosure2(symbol),
    )

  internal suspend fun selectionRange(params: SelectionRangeParams): List<SelectionRange?>? =
    sendAsync(
      "selectionRange",
      request = LspRequestSelectionRangeClosure2(params),
    )

  internal suspend fun semanticTokensFull(params: SemanticTokensParams): SemanticTokens? =
    sendAsync(
      "semanticTokensFull",
      request = LspRequestSemanticTokensFullClosure2(params),
    )

  /**
   * The as-cast only checks that the reply is an Either or null. Its type arguments are erased, so
   * they are not checked here.
   */
  @Suppress("UNCHECKED_CAST")
  internal suspend fun semanticTokensFullDelta(params: SemanticTokensDeltaParams): Either<SemanticTokens, SemanticTokensDelta>? =
    sendAsync(
      "semanticTokensFullDelta",
      request = LspRequestSemanticTokensFullDeltaClosure2(params),
    ) as Either<SemanticTokens, SemanticTokensDelta>?

  internal suspend fun signatureHelp(params: SignatureHelpParams): SignatureHelp? =
    sendAsync(
      "signatureHelp",
      request = LspRequestSignatureHelpClosure2(params),
    )

  /**
   * As with semanticTokensFullDelta, only the outer Either type is checked by this cast, not its
   * type arguments.
   */
  @Suppress("UNCHECKED_CAST")
  internal suspend fun typeDefinition(params: TypeDefinitionParams): Either<List<Location>, List<LocationLink>>? =
    sendAsync(
      "typeDefinition",
      request = LspRequestTypeDefinitionClosure2(params),
    ) as Either<List<Location>, List<LocationLink>>?

  internal suspend fun willRenameFiles(params: RenameFilesParams): WorkspaceEdit? =
    sendAsync(
      "willRenameFiles",
      request = LspRequestWillRenameFilesClosure2(params),
    )

  internal suspend fun workspaceSymbol(params: WorkspaceSymbolParams): Either<List<SymbolInformation>, List<WorkspaceSymbol>>? =
    sendAsync(
      "workspaceSymbol",
      request = LspRequestWorkspaceSymbolClosure2(params),
    )

  /**
   * Goes through the full request path, with retries, even though the reply carries no data. The
   * Unit? result is null whenever sendAsync gives up.
   */
  internal suspend fun cancelProgress(params: WorkDoneProgressCancelParams): Unit? =
    sendAsync(
      "cancelProgress",
      request = LspRequestCancelProgressClosure2(params),
    )

  @PublishedApi
  internal suspend fun <T> sendAsync(
    methodName: String,
    onResponseError: suspend (ResponseError) -> Unit = { },
    request: Launcher<out LanguageServer>.() -> CompletableFuture<T>,
  ): T? =
    when (val c = connection) {
      // Without a connection, nothing is sent and null is returned at once, with no wait and no
      // retry.
      null -> {
        if (requestLogger.isWarnEnabled) {
          requestLogger.warn { "LSP Request '$methodName' can't be created. There is no connection." }
        }
        null
      }

      else ->
        withContext(lspDispatcher) {
          // The retry loop, its timeouts and its backoff waits all run in lspDispatcher's context,
          // and the caller's coroutine suspends until they finish.
          requestWithRetry(
            lifetime,
            timeout,
            maxRetries,
            backoffWait,
            methodName,
            onResponseError,
            LspRequestSendAsyncClosure4x1(request, c),
          ) as T?
        }
    }

  /**
   * Unlike sendAsync, this path has no lifetime check, no timeout, no retry and no update to the
   * request counter. An exception thrown by the send passes through runInterruptible to the
   * caller.
   */
  private suspend fun sendSync(methodName: String, request: Launcher<out LanguageServer>.() -> Unit) {
    when (val c = connection) {
      null -> {
        if (requestLogger.isWarnEnabled) {
          requestLogger.warn { "LSP Request '$methodName' can't be created. There is no connection." }
        }
        return
      }

      else -> {
        if (requestLogger.isTraceEnabled) requestLogger.trace { "'$methodName' Sending" }
        // Wall-clock milliseconds around the blocking send only. The result is used just for the
        // trace line below.
        val startTime = System.currentTimeMillis()
        // blocking send on the LSP dispatcher, interrupted on cancellation
        runInterruptible(lspDispatcher, LspRequestSendSyncElapsedClosure1x1(request, c))
        val elapsed = System.currentTimeMillis() - startTime
        if (requestLogger.isTraceEnabled) requestLogger.trace { "'$methodName' took ${elapsed}ms" }
      }
    }
  }
}

/**
 * A single logger shared by every instance and by the top-level functions below.
 */
private val requestLogger = logger<LspRequest>()

/**
 * Shared by all LspRequest instances. It is raised when each requestWithRetry starts and lowered
 * in its finally block, so it counts retry loops in flight; for example, it reads 3 while three
 * requests are waiting. Its only use is the trace log.
 */
private val requestCount = AtomicRef(0)

/**
 * Handles an LSP [request] with a [timeout], retrying in case of timeouts or [ResponseErrorException] with response
 * code [ResponseErrorCode.ContentModified]. All retries count as attempts, but only retries after timeouts are
 * limited by [maxRetries]. Any other response error is passed to [onResponseError].
 *
 * Returns null at exceptions, retry timeouts or once [lifetime] no longer exists.
 */
private suspend fun<T> requestWithRetry(
  lifetime: Entity,
  timeout: Duration,
  maxRetries: Int,
  backoffWait: suspend (attempt: Int) -> Unit,
  methodName: String,
  onResponseError: suspend (ResponseError) -> Unit = {},
  request: () -> CompletableFuture<T>
) : T? {
  // A random id ties together the log lines of all attempts of one call.
  val requestId = UID.random()
  val concurrentRequests = requestCount.incrementAndGet()
  requestLogger.trace { "[$requestId] '$methodName' Sending - $concurrentRequests concurrent requests" }
  // Counts the retries made so far, for both retry reasons together. It is passed to backoffWait,
  // but it is compared against maxRetries only after a timeout.
  var attempt = 0
  try {
    // The lifetime is checked before every attempt, including the first, so a request for an
    // entity that is already gone returns null without being sent. It is not checked while an
    // attempt is running.
    while (lifetime.exists()) {
      try {
        // withTimeout bounds a single attempt, covering both creating the future and awaiting it.
        // When it expires, a TimeoutCancellationException leaves the block and is caught below.
        return withTimeout(timeout) {
          val start = System.currentTimeMillis()
          // A new future is created on each attempt, so a retry sends the request again rather
          // than awaiting the old future.
          val future = request()
          val result = future.awaitWithCancellation()
          val elapsed = System.currentTimeMillis() - start
          requestLogger.trace { "[$requestId] '$methodName' took ${elapsed}ms" }
          result
        }
      }
      catch (e: TimeoutCancellationException) {
        // Worked example with maxRetries = 2 and only timeouts: attempts 0 and 1 are retried, the
        // third timeout sees attempt == 2, and the call returns null, logged as "after 3
        // attempts". ContentModified retries also raise attempt, so after one of those only one
        // timeout retry remains.
        if (attempt < maxRetries) {
          requestLogger.debug { "[$requestId] '$methodName' timed out and will be retried (${attempt + 1} of $maxRetries)" }
          backoffWait(attempt)
          attempt++
        } else {
          requestLogger.error { "[$requestId] '$methodName' timed out after ${attempt + 1} attempts" }
          return null
        }
      }
      catch (e: ResponseErrorException) {
        // ContentModified is retried with no cap from maxRetries. The loop ends only on a
        // different outcome or when the lifetime stops existing.
        if (e.responseError.code == ResponseErrorCode.ContentModified.value) {
          requestLogger.debug { "[$requestId] '$methodName' returned content modified and will be retried" }
          backoffWait(attempt)
          attempt++
        } else {
          // The callback runs before the error log and the null return. If the callback throws,
          // that exception propagates and the log is skipped, though the finally block still
          // lowers the counter.
          onResponseError(e.responseError)
          requestLogger.error { "[$requestId] '$methodName' failed with '${e.responseError.message}' after ${attempt + 1} attempts" }
          return null
        }
      }
      catch (e: CancellationException) {
        // Reached when the calling coroutine is cancelled or the future is cancelled. A
        // TimeoutCancellationException is also a CancellationException, and it never gets here
        // only because its catch comes first, so that order must be kept.
        requestLogger.debug { "[$requestId] '$methodName' caught cancellation exception, re-throwing" }
        throw e
      }
      catch (e: Exception) {
        // Any other exception, including one thrown by request() itself, ends the call with null
        // after that attempt, with no retry.
        requestLogger.error(e) { "[$requestId] '$methodName' failed" }
        return null
      }
    }
    // Reached only when the lifetime stopped existing before the first attempt or between
    // attempts.
    return null
  } finally {
    // Runs on every exit, including rethrown cancellation, so the shared count stays balanced.
    requestCount.decrementAndGet()
  }
}

/**
 * If await fails for any reason, such as the future failing, the coroutine being cancelled or the
 * attempt timing out, the future is cancelled with mayInterruptIfRunning = true before the
 * exception is rethrown. A timed-out attempt therefore does not leave its future pending while a
 * retry sends a new one. Cancelling a future that has already completed has no effect.
 */
private suspend fun<T> CompletableFuture<T>.awaitWithCancellation(): T =
  try {
    await()
  } catch (t: Exception) {
    cancel(true)
    throw t
  }

/**
 * Created on first access and then shared by sendAsync, sendSync and any other code in the module
 * that reads this value.
 */
internal val lspDispatcher: ExecutorCoroutineDispatcher by lazy(LspRequestLspDispatcherClosure2)
