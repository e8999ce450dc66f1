/*
 * Holds shared state for the LSP client code: a logger, an atomic counter starting at zero, a name
 * prefix and a smart-mode problem id. It also has a helper that waits on a future for a limited
 * time and returns null on timeout or failure.
 */
package fleet.workspace.lsp

import fleet.plugins.smartMode.common.SmartModeProblemId
import fleet.util.AtomicRef
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

import java.util.concurrent.CancellationException
import java.util.concurrent.CompletableFuture

import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.future.await

internal val logger: KLogger = KLoggers.logger(LspLanguageClient::class)

internal val markupCounter = AtomicRef(0L)

private const val LSP_BACKEND_SERVICE_KIND_PREFIX: String = "LSP: "

internal val LspSmartModeProblem = SmartModeProblemId("lsp.failed")

/** Awaits the future for at most [timeoutMs]; returns null on timeout or on failure, logging the failure. */
private suspend fun <T> CompletableFuture<T>.awaitOrLogError(timeoutMs: Long = 2_000L): T? {
  return try {
    withTimeoutOrNull(timeoutMs) {
      this@awaitOrLogError.await()
    }
  }
  catch (ce: CancellationException) {
    // Cancellation is rethrown before the general catch, so that coroutine cancellation propagates
    // instead of being logged and turned into null.
    throw ce
  }
  catch (th: Exception) {
    logger.warn(th) { "Error awaiting for message: ${th.message}" }
    null
  }
}
