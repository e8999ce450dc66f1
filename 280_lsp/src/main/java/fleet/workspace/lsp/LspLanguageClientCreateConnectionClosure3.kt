/*
 * Starts the language server process through the executable launcher and connects to it over the
 * process's stdin and stdout. Inside the launch callback it starts three helper coroutines and a
 * JSON-RPC launcher, then sends initialize with a time limit and then initialized. Only after that
 * does it complete the shared connection deferred. Any initialize failure other than cancellation
 * is rethrown as LspFailedConnectionException.
 */
package fleet.workspace.lsp

import fleet.api.FileAddress
import fleet.api.exec.ChannelInputStream
import fleet.api.exec.ChannelOutputStream
import fleet.common.topology.Fsdaemon
import fleet.common.topology.Host
import fleet.kernel.change

import java.util.concurrent.CancellationException

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout

import org.eclipse.lsp4j.InitializedParams
import org.eclipse.lsp4j.jsonrpc.JsonRpcException

/**
 * Spawns the LSP server process, initializes the server over it
 * and completes [connection] once the server is ready.
 */
internal class LspLanguageClientCreateConnectionClosure3(
  val executableLauncher: LspExecutableLauncher,
  val fsdaemon: Fsdaemon,
  val languageClient: LspLanguageClient,
  val roots: List<FileAddress>,
  val host: Host,
  val connection: CompletableDeferred<LspConnection>
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope): Unit {
    val initialRoots = languageClient.projectRoots.values.toList()
    val progressReporter = languageClient.progressReporter
    executableLauncher.launch(
      fsdaemon,
      initialRoots,
      progressReporter
    ) { process ->
      if (logger.isDebugEnabled) logger.debug("Process ID: ${process.processId}")
      val os = ChannelOutputStream(process.stdin)
      val ins = ChannelInputStream(process.stdout)

      // These coroutines are started before the launcher starts listening, so they run alongside
      // the initialize handshake.
      launch(block = LspLanguageClientCreateConnectionClosure3x1x2(languageClient, roots))
      launch(block = LspLanguageClientCreateConnectionClosure3x1x3(process, languageClient))
      launch(block = LspLanguageClientCreateConnectionClosure3x1x4(process, languageClient))

      val launcher = languageClient.createCustomLauncher(ins, os)
      if (logger.isDebugEnabled) logger.debug("Listening to LSP process")
      // Listening has to start before the initialize request, because the reply is read from the
      // process's stdout.
      launcher.startListening()

      val initializeParams = languageClient.config.createInitializeParams(roots)
      if (logger.isDebugEnabled) logger.debug("Initializing LSP server")
      val initializeResult = try {
        // The limit is 10 * 1000 ms, which is 10 seconds. When it expires,
        // TimeoutCancellationException is thrown. That is a CancellationException, so it reaches
        // the rethrow branch and is not wrapped.
        withTimeout(10 * 1000,
                    LspLanguageClientCreateConnectionInitializeResultClosure3x1x1(launcher, initializeParams))
      }
      catch (e: JsonRpcException) {
        // Only the cause of the JSON-RPC error is kept; the JsonRpcException itself is dropped.
        throw LspFailedConnectionException(
          "Failed to start LSP server process",
          e.cause)
      }
      catch (e: CancellationException) {
        throw e
      }
      catch (@Suppress("TooGenericExceptionCaught") e: Exception) {
        throw LspFailedConnectionException(
          "LSP server initialization failure: ${e.message}",
          e)
      }

      // Per LSP order, initialized goes out only after initialize has returned. Config handling of
      // the result follows it.
      launcher.remoteProxy.initialized(InitializedParams())
      languageClient.config.onInitializeResult(
        host.fs.fs,
        launcher.remoteProxy,
        initializeResult)

      // Waiters on the deferred only ever see a server that has been initialized.
      connection.complete(LspConnection(
        change(LspLanguageClientCreateConnectionConnectionLifetimeClosure3x1x1),
        launcher,
        process,
        initializeResult,
      ))

      // Suspends until the scope is cancelled, so the callback never returns normally once the
      // connection exists.
      awaitCancellation()
    }
  }
}
