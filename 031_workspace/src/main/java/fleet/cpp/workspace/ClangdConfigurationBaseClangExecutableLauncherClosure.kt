/*
 * Starts the language server for an LspExecutableLauncher caller. It asks the shared
 * ClangdConfigurationBase to find the executable for the fsdaemon host and the project roots, then
 * starts that executable on the same host and hands the running process to the caller's body.
 */
package fleet.cpp.workspace

import fleet.api.ProjectRoot
import fleet.api.exec.Process
import fleet.api.exec.process
import fleet.common.topology.Fsdaemon
import fleet.workspace.lsp.LspExecutableLauncher
import fleet.workspace.lsp.LspProgressReporter

import kotlinx.coroutines.CoroutineScope

class ClangdConfigurationBaseClangExecutableLauncherClosure internal constructor(private val base: ClangdConfigurationBase) : LspExecutableLauncher {

    override suspend fun launch(
        fsdaemon: Fsdaemon,
        roots: List<ProjectRoot>,
        progressReporter: LspProgressReporter,
        body: suspend CoroutineScope.(Process) -> Unit,
    ) {
        val executable = base.findExecutable(fsdaemon.host, roots, progressReporter)
        val executablePath = executable.path
        val args = executable.args

        // The check means the message string is only built when debug logging is on.
        if (ClangdConfigurationBase.logger.isDebugEnabled) {
            ClangdConfigurationBase.logger.debug("Executing $executablePath with args $args")
        }

        fsdaemon.host
            .exec
            .process(
                executablePath.joinToString(),
                *args.toTypedArray(),
            )
        .use(body)
    }
}
