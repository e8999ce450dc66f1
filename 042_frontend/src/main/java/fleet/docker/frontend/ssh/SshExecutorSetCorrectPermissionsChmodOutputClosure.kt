package fleet.docker.frontend.ssh

import fleet.api.exec.Process
import fleet.api.exec.ProcessOutput
import fleet.api.exec.waitOutput
import kotlinx.coroutines.CoroutineScope

// Waits for the chmod process to finish and collects its output.
internal class SshExecutorSetCorrectPermissionsChmodOutputClosure : suspend (CoroutineScope, Process) -> ProcessOutput {
    /**
     * The scope parameter is ignored; this only suspends until the process ends and returns its
     * collected output.
     */
    override suspend fun invoke(scope: CoroutineScope, process: Process): ProcessOutput = process.waitOutput()
}
