/*
 * Runs an SSH ProxyCommand as a local shell process and hands it to a caller-supplied block, then
 * cleans it up. The process is launched inside a saga on the local host's exec. Its stdout, stdin
 * and termination are wrapped in a ProxyCommandProcess for the block. Afterwards it waits briefly
 * for exit, logs stderr on failure, and kills and destroys the process.
 */
package fleet.ssh.frontend.mina.proxycommand

import fleet.api.Os
import fleet.api.ProcessCommand
import fleet.api.exitCode
import fleet.api.getEnvironment
import fleet.api.isWindows
import fleet.api.readAllBytes
import fleet.api.exec.legacyProcess
import fleet.frontend.localHost
import fleet.kernel.saga
import fleet.util.logging.KLoggers

import kotlin.time.Duration.Companion.milliseconds

import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import fleet.util.channels.use

private val logger by lazy { KLoggers.logger {} }

suspend fun runProxyCommand(
    coroutineScope: CoroutineScope,
    proxyCommand: String,
    block: suspend (ProxyCommandProcess) -> Unit,
) {
    val deferredProcess = coroutineScope.saga {
        val local = localHost()!!
        val exec = local.exec
        val environment: Map<String, String> = exec.getEnvironment()
        // On Windows the command runs in PowerShell behind the & call operator. Elsewhere it goes
        // to the exec environment's SHELL with -c, falling back to /bin/sh. For example, with
        // SHELL=/bin/zsh, "nc host 22" becomes [/bin/zsh, -c, nc host 22].
        val commandList: List<String> = if (isWindows(Os.local()))
            listOf("powershell.exe", "&$proxyCommand")
        else
            listOf(environment.getOrDefault("SHELL", "/bin/sh"), "-c", proxyCommand)

        if (logger.isInfoEnabled) {
            logger.info("Launching ProxyCommand with $commandList")
        }
        exec.legacyProcess(
            commandList,
            ProxyCommandUtilsRunProxyCommandExecApiProcessClosure1x2
        )
    }
    // getOrThrow rethrows a launch failure before the try, so no cleanup runs for a process that
    // never started.
    val execProcess = deferredProcess.await().getOrThrow()
    try {
        // use closes stdin when the block returns or throws, which ends the command's input before
        // the termination wait.
        execProcess.stdin.use { stdin ->
            val proxyProcess = ProxyCommandProcess(
                execProcess.stdout,
                stdin,
                execProcess.termination
            )
            block(proxyProcess)
        }
    } finally {
        // NonCancellable lets cleanup finish even when the caller's coroutine was cancelled.
        withContext(NonCancellable) {
            try {
                // On timeout the null result is ignored, and the finally below handles the
                // still-running process.
                withTimeoutOrNull(2500.milliseconds) {
                    val termination = execProcess.termination.await()

                    // process terminated successfully
                    if (termination.exitCode == 0) {
                        return@withTimeoutOrNull
                    }
                    if (logger.isErrorEnabled) {
                        // stderr is read only for a nonzero exit, and only when error logging is
                        // enabled.
                        val errorOutput = execProcess.stderr.readAllBytes()
                        logger.error(
                            ("ProxyCommand '$proxyCommand' exited with status ${termination.exitCode}.\n" +
                            "                |Error output: \n                |${errorOutput.decodeToString()}").trimMargin()
                        )
                    }
                }
            } finally {
                // process didn't terminate and needs to be killed forcefully
                if (execProcess.termination.isActive) {
                    // Kill is sent with trySend and is not awaited. destroy(false) below runs in
                    // every case.
                    execProcess.control.trySend(ProcessCommand.Kill)
                    if (logger.isErrorEnabled) {
                        logger.error("ProxyCommand '$proxyCommand' killed forcefully")
                    }
                }
                execProcess.destroy(false)
            }
        }
    }
}
