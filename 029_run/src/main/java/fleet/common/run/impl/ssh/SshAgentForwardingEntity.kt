/*
 * A shared per-user record of a forwarded SSH agent, tied to the host that serves its unix socket.
 */
package fleet.common.run.impl.ssh

import com.jetbrains.rhizomedb.CascadeDeleteBy
import com.jetbrains.rhizomedb.Indexed
import com.jetbrains.rhizomedb.Unique

import fleet.api.HostId
import fleet.common.topology.ServiceProvider2
import fleet.common.user.UserEntity
import fleet.kernel.SharedEntity

interface SshAgentForwardingEntity : SharedEntity {
  /**
   * Deleting the owner or the socket host deletes this entity too.
   */
  @CascadeDeleteBy
  var owner: UserEntity

  var hostId: HostId

  @CascadeDeleteBy
  var unixSocketHost: ServiceProvider2

  /**
   * Unique and indexed, so a key lookup finds at most one entity.
   */
  @Unique
  @Indexed
  var key: String

  var path: String?
}
