/*
 * Pairs a forwarding entity with the local host, or returns null when there is no local host, so
 * the entity is dropped.
 */
package fleet.frontend.run.impl.ssh

import fleet.common.run.impl.ssh.SshAgentForwardingEntity
import fleet.common.topology.Host
import fleet.frontend.localHost

internal object SshAgentForwardingWorkerSshAgentForwardingEntrypointClosure1x2 : (SshAgentForwardingEntity) -> Pair<SshAgentForwardingEntity, Host>? {
  override fun invoke(ssh: SshAgentForwardingEntity): Pair<SshAgentForwardingEntity, Host>? {
    val host = localHost()
    // The pair is built only when localHost() returned a non-null host.
    return host?.let { ssh to it }
  }
}
