package fleet.workspace.lsp

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.exists
import fleet.util.AtomicRef
import fleet.util.UID
import fleet.util.decrementAndGet
import fleet.util.incrementAndGet
import fleet.util.logging.logger
import java.util.concurrent.CancellationException
import java.util.concurrent.CompletableFuture
import kotlin.time.Duration
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.future.await
import kotlinx.coroutines.withTimeout
import org.eclipse.lsp4j.jsonrpc.ResponseErrorException
import org.eclipse.lsp4j.jsonrpc.messages.ResponseError
import org.eclipse.lsp4j.jsonrpc.messages.ResponseErrorCode

private val requestLogger = logger<LspRequest>()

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
  val requestId = UID.random()
  val concurrentRequests = requestCount.incrementAndGet()
  requestLogger.trace { "[$requestId] '$methodName' Sending - $concurrentRequests concurrent requests" }
  var attempt = 0
  try {
    while (lifetime.exists()) {
      try {
        return withTimeout(timeout) {
          val start = System.currentTimeMillis()
          val future = request()
          val result = future.awaitWithCancellation()
          val elapsed = System.currentTimeMillis() - start
          requestLogger.trace { "[$requestId] '$methodName' took ${elapsed}ms" }
          result
        }
      }
      catch (e: TimeoutCancellationException) {
        // With maxRetries = 2 a request can time out three times: attempts 0 and 1 retry, and
        // attempt 2 returns null.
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
        // A ContentModified error is retried without checking maxRetries, so repeated
        // ContentModified replies keep looping until a different outcome occurs or lifetime stops
        // existing.
        if (e.responseError.code == ResponseErrorCode.ContentModified.value) {
          requestLogger.debug { "[$requestId] '$methodName' returned content modified and will be retried" }
          backoffWait(attempt)
          attempt++
        } else {
          onResponseError(e.responseError)
          requestLogger.error { "[$requestId] '$methodName' failed with '${e.responseError.message}' after ${attempt + 1} attempts" }
          return null
        }
      }
      catch (e: CancellationException) {
        requestLogger.debug { "[$requestId] '$methodName' caught cancellation exception, re-throwing" }
        throw e
      }
      catch (e: Exception) {
        requestLogger.error(e) { "[$requestId] '$methodName' failed" }
        return null
      }
    }
    // Reached when lifetime stops existing between attempts.
    return null
  } finally {
    // Runs on every exit path (a return, a rethrown cancellation or an escaped exception), so the
    // counter always drops back by the one added on entry.
    requestCount.decrementAndGet()
  }
}

private suspend fun<T> CompletableFuture<T>.awaitWithCancellation(): T =
  try {
    await()
  } catch (t: Exception) {
    // Cancels the pending future when the wait fails, so a timed-out or cancelled attempt does not
    // leave the request running before a retry sends another one.
    cancel(true)
    throw t
  }

internal val lspDispatcher: ExecutorCoroutineDispatcher by lazy(LspRequestLspDispatcherClosure2)
