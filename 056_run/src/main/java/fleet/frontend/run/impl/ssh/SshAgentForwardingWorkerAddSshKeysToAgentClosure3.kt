/*
 * Configuration callback that sets a Pty on the process builder it is given.
 */
package fleet.frontend.run.impl.ssh

import fleet.api.Pty
import fleet.api.exec.ProcessBuilder

internal object SshAgentForwardingWorkerAddSshKeysToAgentClosure3 : (ProcessBuilder) -> Unit {
  override fun invoke(processBuilder: ProcessBuilder) {
    processBuilder.pty = Pty(100, 40, false)
  }
}
