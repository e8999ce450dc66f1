/*
 * Handles a debug adapter runInTerminal request. It turns the requested command line into a run
 * task rooted in the project, submits the task as a run request entity, and waits for the
 * resulting run node's process. It then completes the caller's future with that process id.
 * Because the future is completed only as the last step, the adapter gets its answer after the run
 * request and the process wait have finished.
 */
package fleet.plugins.dap.workspace

import fleet.api.FileAddress
import fleet.api.ProtocolPath
import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.getOrCreateRunTaskConfiguration
import fleet.common.run.api.processInfoEntity
import fleet.common.run.api.RunTaskRequestEntity
import fleet.kernel.change
import fleet.kernel.waitForNotNullWithTimeoutOrNull
import fleet.protocol.run.CommandLineTask
import fleet.protocol.run.RunTask
import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.encodeToJsonElement
import org.eclipse.lsp4j.debug.RunInTerminalRequestArguments
import org.eclipse.lsp4j.debug.RunInTerminalResponse
import java.util.concurrent.CompletableFuture

internal class DapClientNewDapClientRunInTerminalClosure2x3(
    private val client: DapClientNewDapClientClosure2,
    private val args: RunInTerminalRequestArguments,
    private val completableFuture: CompletableFuture<RunInTerminalResponse>,
) : suspend (CoroutineScope) -> Boolean {
    override suspend fun invoke(coroutineScope: CoroutineScope): Boolean {
        val projectRootEntity = client.debugSession.projectRootEntity
        val rootFileAddress = projectRootEntity.fileAddress
        // a missing or blank working directory falls back to the project root
        val cwd = if (args.cwd.isNullOrBlank()) {
            rootFileAddress
        } else {
            // A given directory is placed on the same host as the project root and parsed with the
            // session's os value.
            FileAddress(rootFileAddress.hostId, ProtocolPath.of(args.cwd, client.debugSession.os))
        }
        // The first argument is the executable and the rest are its arguments: ["python",
        // "main.py", "-v"] gives command "python" with ["main.py", "-v"]. An empty args list makes
        // first() throw. A missing title becomes an empty string and missing env an empty map.
        val runTask = RunTask(
            args.title ?: "",
            CommandLineTask.TYPE,
            cwd,
            Json.encodeToJsonElement(CommandLineTask(
                args.args.first(),
                args.args.drop(1)
            )),
            args.env ?: mapOf()
        )
        val runConfig = getOrCreateRunTaskConfiguration(
            runTask,
            projectRootEntity,
            projectRootEntity
        )
        val runTaskRequestEntity = change {
            withDefaultPart(2) {
                new(RunTaskRequestEntity) {
                    it.set(RunTaskRequestEntity.runTaskAttr, runTask)
                    it.set(RunTaskRequestEntity.isHiddenAttr, false)
                    it.set(RunTaskRequestEntity.runConfigEntityAttr, runConfig)
                }
            }
        }

        // A failed request or a result that is not a RunNodeEntity gives null here, which later
        // leaves processId unset.
        val runTaskResult = runTaskRequestEntity.await().getOrNull() as? RunNodeEntity
        val processInfoEntity = runTaskResult?.let { runNode ->
            waitForNotNullWithTimeoutOrNull { runNode.processInfoEntity }
        }

        val response = RunInTerminalResponse()
        // The response is sent even when no process id was found, with processId null.
        response.processId = processInfoEntity?.pid
        // Returns true only if this call completed the future, and false if it was already
        // completed.
        return completableFuture.complete(response)
    }
}
