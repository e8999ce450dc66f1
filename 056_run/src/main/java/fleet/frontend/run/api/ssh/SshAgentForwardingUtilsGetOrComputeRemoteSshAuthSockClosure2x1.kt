/*
 * Returns, inside a shared change, the SSH agent forwarding entity stored under the key, or
 * creates one for the given host and current user.
 */
package fleet.frontend.run.api.ssh

import com.jetbrains.rhizomedb.entity

import fleet.common.run.impl.ssh.SshAgentForwardingEntity
import fleet.common.topology.Host
import fleet.common.user.UserEntity
import fleet.kernel.SharedChangeScope

internal class SshAgentForwardingUtilsGetOrComputeRemoteSshAuthSockClosure2x1(
  private val key: String,
  private val host: Host,
  private val currentUser: UserEntity
) : (SharedChangeScope) -> SshAgentForwardingEntity {
  override fun invoke(shared: SharedChangeScope): SshAgentForwardingEntity {
    // Looking up by key first lets repeated calls with the same key reuse one entity rather than
    // create another.
    return entity(SshAgentForwardingEntity.keyAttr, key) ?: shared.new(SshAgentForwardingEntity) {
      it[SshAgentForwardingEntity.hostIdAttr] = host.hostId
      it[SshAgentForwardingEntity.unixSocketHostProviderAttr] = host.entity
      it[SshAgentForwardingEntity.ownerAttr] = currentUser
      it[SshAgentForwardingEntity.keyAttr] = key
    }
  }
}
