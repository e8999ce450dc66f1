/*
 * Finds the SSH agent forwarding entity stored under a given key, or creates one in the shared
 * change scope when none exists. The closure captures the key, host and user, and is run with a
 * SharedChangeScope.
 */
package fleet.frontend.run.api.ssh

import com.jetbrains.rhizomedb.entity
import fleet.common.run.impl.ssh.SshAgentForwardingEntity
import fleet.common.topology.Host
import fleet.common.user.UserEntity
import fleet.kernel.SharedChangeScope

internal class SshAgentForwardingUtilsGetOrComputeRemoteSshAuthSockClosure2x1(private val key: String, private val host: Host, private val currentUser: UserEntity) :
  (SharedChangeScope) -> SshAgentForwardingEntity {
  override fun invoke(shared: SharedChangeScope): SshAgentForwardingEntity {
    // The lookup by keyAttr comes first, so a second call with the same key reuses that entity. A
    // new entity records the host's id, the host entity as the socket provider, the current user
    // as owner, and the key itself.
    return entity(SshAgentForwardingEntity.keyAttr, key) ?: shared.new(SshAgentForwardingEntity) {
      it[SshAgentForwardingEntity.hostIdAttr] = host.hostId
      it[SshAgentForwardingEntity.unixSocketHostProviderAttr] = host.entity
      it[SshAgentForwardingEntity.ownerAttr] = currentUser
      it[SshAgentForwardingEntity.keyAttr] = key
    }
  }
}
