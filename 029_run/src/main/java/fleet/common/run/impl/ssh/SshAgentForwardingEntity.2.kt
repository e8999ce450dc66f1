/*
 * Declares a shared database entity for one SSH agent forwarding. It links an owning user, a host
 * id and the service provider that hosts the Unix socket, and carries a unique, indexed key and an
 * optional path.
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
  @CascadeDeleteBy
  var owner: UserEntity
  var hostId: HostId
  @CascadeDeleteBy
  var unixSocketHost: ServiceProvider2

  @Unique
  @Indexed
  var key: String

  var path: String?
}
