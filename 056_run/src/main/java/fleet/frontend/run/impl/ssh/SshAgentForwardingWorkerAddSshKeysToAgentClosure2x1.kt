/*
 * Suspending callable that waits for the wrapped process to exit and returns its exit status as
 * the result.
 */
package fleet.frontend.run.impl.ssh

import fleet.api.ExitStatus
import kotlinx.coroutines.CoroutineScope

internal class SshAgentForwardingWorkerAddSshKeysToAgentClosure2x1(
  private val loadWithKeychain: fleet.api.exec.Process
) : suspend (CoroutineScope) -> ExitStatus {
  override suspend fun invoke(scope: CoroutineScope): ExitStatus = loadWithKeychain.wait()
}
