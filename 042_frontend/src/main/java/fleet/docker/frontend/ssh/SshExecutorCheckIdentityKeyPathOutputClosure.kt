/*
 * Suspends until the given process ends and returns its whole ProcessOutput. Checking the exit
 * status or reading the stream text is left to the caller.
 */
package fleet.docker.frontend.ssh

import fleet.api.exec.Process
import fleet.api.exec.ProcessOutput
import fleet.api.exec.waitOutput
import kotlinx.coroutines.CoroutineScope

internal class SshExecutorCheckIdentityKeyPathOutputClosure : suspend (CoroutineScope, Process) -> ProcessOutput {
  override suspend fun invoke(scope: CoroutineScope, process: Process): ProcessOutput {
    return process.waitOutput()
  }
}
