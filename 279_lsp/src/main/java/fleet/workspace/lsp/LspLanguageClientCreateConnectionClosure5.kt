/*
 * Runs three concurrent watchers over one language-server process. The first reconfigures roots
 * when the initialization parameters settle on a new value. The second forwards stderr lines into
 * the client's buffer. The third reconnects after any exit other than code 0. invoke returns only
 * once all three children finish.
 */
package fleet.workspace.lsp

import fleet.api.ExitStatus
import fleet.api.FileAddress
import fleet.api.exec.ExecApiProcess
import fleet.api.lines
import fleet.kernel.rete.matchesFlow
import fleet.kernel.rete.query
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withLock

internal class LspLanguageClientCreateConnectionClosure5(private val client: LspLanguageClient,
                                                         private val roots: List<FileAddress>,
                                                         private val process: ExecApiProcess) : suspend (CoroutineScope) -> Job {

    override suspend fun invoke(scope: CoroutineScope): Job {
        return coroutineScope {
            // Restart the server whenever the initialization options change; the first value is the current one
            launch {
                query { client.config.createInitializeParams(roots) }
                    .matchesFlow()
                    .debounce(1000L)
                    .drop(1)
                    .collect {
                        if (logger.isDebugEnabled) logger.debug("LSP Initialization options have changes, server will be restarted")
                        client.forceReconfigureRoots()
                    }
            }
            launch {
                if (logger.isDebugEnabled) logger.debug("Starting WATCH")
                process.stderr
                    .consumeAsFlow()
                    .lines()
                    .collect { line ->
                        client.stderrBuffer.trySend(line)
                        if (logger.isTraceEnabled) logger.trace("LSP SERVER LOG: $line")
                    }
                if (logger.isDebugEnabled) logger.debug("END WATCH")
            }
            launch {
                val exitStatus = process.waitFor()
                if (logger.isDebugEnabled) logger.debug("LSP process has exited with status code $exitStatus")
                process.destroy(false)
                // Only exit code 0 counts as clean; any other status, including ones that are not
                // exit codes, falls through to the restart.
                if (exitStatus == ExitStatus.ExitCode(0)) {
                    return@launch
                }
                if (logger.isDebugEnabled) logger.debug("LSP process exited abnormally. Restarting.")
                client.config.onConnectionClosedUnexpectedly()
                // The progress reset and reconnection happen under client.mutex, as one step
                // relative to other code taking that lock.
                client.mutex.withLock {
                    client.progressReporter.clear()
                    client.unsynchronizedGetOrCreateConnection()
                }
            }
        }
    }
}
