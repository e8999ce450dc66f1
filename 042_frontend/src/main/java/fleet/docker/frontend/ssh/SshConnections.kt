/*
 * Runs commands on a remote host through an SshExecutor: it adapts the executor into a Docker
 * process executor that starts the configured docker binary, lists and creates remote directories,
 * and builds ssh command-line arguments from connection settings. Paths are joined into one string
 * and single-quoted before they reach the remote shell.
 */
package fleet.docker.frontend.ssh

import fleet.api.ProtocolPath
import fleet.api.Pty
import fleet.api.exec.Process
import fleet.api.exec.waitOutput
import fleet.api.exitCode
import fleet.api.isSuccess
import fleet.docker.common.DockerProcess
import fleet.docker.common.DockerProcessExecutor
import fleet.docker.frontend.connector.DockerSupervisor
import kotlinx.coroutines.CoroutineScope

fun SshExecutor.asDockerExecutor(): DockerProcessExecutor =
    object : DockerProcessExecutor {
        // Each raw Process is wrapped in a DockerProcess before cc runs, and cc's result is
        // returned as is.
        override suspend fun <T> process(args: Array<String>, pty: Pty?, cc: suspend CoroutineScope.(DockerProcess) -> T): T =
            execCommand(connectionSettings.dockerPath, args.toList(), pty) { process: Process ->
                cc(DockerProcess(process))
            }
    }

suspend fun SshExecutor.ls(workdir: ProtocolPath): List<String> {
    // Runs "cd <workdir> && ls -a" on the remote host
    return execCommand("cd", listOf(shellQuote(workdir.joinToString()), "&&", "ls", "-a"), pty = null) { process ->
        val output = process.waitOutput()
        if (output.exitStatus.isSuccess()) {
            // String.lines keeps a trailing empty entry when output ends in a newline, and -a adds
            // "." and "..".
            output.stdoutString().lines()
        } else {
            DockerSupervisor.log.error { "Error during ls on SSH: ${output.stderrString()}" }
            // A failed listing is logged and returns an empty list rather than throwing.
            emptyList()
        }
    }
}

/**
 * The destination is added last, after the options; for user "u", host "h" and port 2222 the
 * result is [-p, 2222, u@h].
 */
val SshConnectionSettings.sshProcessArgs: List<String> get() = buildList {
    identityKeyPath?.also {
        add("-i")
        add(it)
    }
    // ssh takes the port as an option: a destination "host:port" is looked up as a host name of that text
    port?.also {
        add("-p")
        add(it.toString())
    }
    if (user != null)
        add("$user@$host")
    else
        add(host)
}

suspend fun SshExecutor.mkdir(path: ProtocolPath) {
    execCommand("mkdir", listOf("-p", shellQuote(path.joinToString()))) { process ->
        val output = process.waitOutput()
        // Unlike ls, a non-zero exit throws, with stderr as the message.
        if (output.exitStatus.exitCode != 0) {
            throw IllegalStateException(output.stderrString())
        }
    }
}

/**
 * Each embedded ' becomes '\'' (close the quote, escaped quote, reopen it), so a'b becomes
 * 'a'\''b'.
 */
private fun shellQuote(value: String): String =
    "'" + value.replace("'", "'\\''") + "'"
