package fleet.workspace.run.impl.ssh

import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing
import com.jetbrains.rhizomedb.RefFlags
import fleet.api.Socket
import fleet.common.run.impl.ssh.SshAgentForwardingEntity
import fleet.rpc.core.Blob
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.serialization.builtins.serializer

data class RemoteUnixSocketEntity(override val eid: EID) : Entity {
  companion object : EntityType<RemoteUnixSocketEntity>(RemoteUnixSocketEntity::class, ::RemoteUnixSocketEntity) {
    /**
     * Transient, so the channel is held in memory only and never serialized; each element is an
     * incoming connection on the remote socket, delivered as a Socket of Blob frames.
     */
    val socketAttr: Attributes<RemoteUnixSocketEntity>.Required<ReceiveChannel<Socket<Blob>>> =
      requiredTransient<ReceiveChannel<Socket<Blob>>>("socket")
    val remotePathAttr: Attributes<RemoteUnixSocketEntity>.Required<String> =
      requiredValue("remotePath", String.serializer(), Indexing.UNIQUE)
    val parentAttr: Attributes<RemoteUnixSocketEntity>.Required<SshAgentForwardingEntity> =
      requiredRef<SshAgentForwardingEntity>("parent", RefFlags.CASCADE_DELETE_BY)
  }

  val socket by socketAttr

  /**
   * Path to the socket on the remote host.
   */
  val remotePath by remotePathAttr
  val parent by parentAttr
}
