package fleet.docker.frontend.utils

import fleet.api.ExecApi
import fleet.api.FileAddress
import fleet.api.exec.processOutput
import fleet.api.getExitCode
import fleet.common.ExecService

suspend fun getGitConfig(workdir: FileAddress, exec: ExecService): List<Pair<String, String>> {
    val output = (exec as ExecApi).processOutput("git", "config", "--list") {
        workingDirectory = workdir.path
    }

    val exitCode = output.exitStatus.getExitCode()
    // A null exit code counts as failure, so the stderr text is thrown like a non-zero exit.
    if (exitCode != null && exitCode == 0) {
        // Each line is "key=value"; lines that cannot be parsed are skipped
        return output.stdoutString().lines().filter { it.isNotBlank() }.mapNotNull { l ->
            kotlin.runCatching {
                val parts = l.split("=", limit = 2)
                // The line is split at the first "=" only, so "a=b=c" becomes ("a", "b=c"),
                // and a line without "=" pairs with itself.
                parts.first() to parts.last()
            }.getOrNull()
        }
    } else {
        throw IllegalStateException(output.stderrString())
    }
}
