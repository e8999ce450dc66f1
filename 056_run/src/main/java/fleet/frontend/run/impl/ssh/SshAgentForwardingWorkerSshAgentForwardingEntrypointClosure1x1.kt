/*
 * Filter that keeps only forwarding entities whose owner equals the current user.
 */
package fleet.frontend.run.impl.ssh

import fleet.common.run.impl.ssh.SshAgentForwardingEntity
import fleet.frontend.user.currentUser

internal object SshAgentForwardingWorkerSshAgentForwardingEntrypointClosure1x1 : (SshAgentForwardingEntity) -> Boolean {
  override fun invoke(it: SshAgentForwardingEntity): Boolean {
    return it.owner == currentUser()
  }
}
