/*
 * Shared pieces for the LSP client: a logger, a smart-mode problem ID, an atomic counter starting
 * at zero, and a helper that awaits a future within a timeout, returning null when it times out or
 * fails.
 */
@file:JvmName("LspLanguageClientKt")

package fleet.workspace.lsp

import fleet.plugins.smartMode.common.SmartModeProblemId
import fleet.util.AtomicRef
import fleet.util.logging.KLoggers
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.future.await
import java.util.concurrent.CancellationException
import java.util.concurrent.CompletableFuture

internal val logger = KLoggers.logger(LspLanguageClient::class)

private const val LSP_BACKEND_SERVICE_KIND_PREFIX = "LSP: "

val LspSmartModeProblem = SmartModeProblemId("lsp.failed")

internal val markupCounter = AtomicRef(0L)

/**
 * Timeouts give null through withTimeoutOrNull, cancellation is rethrown so the coroutine still
 * stops, and any other exception is logged as a warning before null is returned.
 */
internal suspend fun <T> CompletableFuture<T>.awaitOrLogError(
  timeoutMs: Long = 2000,
): T? {
  try {
    return withTimeoutOrNull(timeoutMs) { this@awaitOrLogError.await() }
  }
  catch (e: CancellationException) {
    throw e
  }
  catch (e: Exception) {
    logger.warn(e) {
      "Error awaiting for message: ${e.message}"
    }
  }

  return null
}
