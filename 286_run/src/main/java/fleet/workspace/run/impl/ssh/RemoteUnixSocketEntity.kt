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
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.onDispose
import fleet.kernel.plugins.worker
import fleet.kernel.change
import fleet.kernel.launchOnEachEntity
import fleet.rpc.client.durable
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.consumeEach
import kotlinx.coroutines.withTimeoutOrNull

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

/**
 * Suspends for the entity's lifetime, proxying each reversed connection to the host one at a time.
 */
internal suspend fun createRemoteUnixSocket(sshAgentForwardingEntity: SshAgentForwardingEntity, pluginScope: PluginScope) {
  val remoteNetworkApi = sshAgentForwardingEntity.unixSocketHost.unixSocket
  //reversed incoming connections
  val incomingConnections = Channel<Socket<Blob>>()
  //channel that will be used to proxy sockets
  val connectionsForHost = Channel<Socket<Blob>>(Channel.RENDEZVOUS)
  //host (intellij) can use this path to connect
  val remoteUnixSocket = durable {
    remoteNetworkApi.createUnixSocket(incomingConnections)
  }

  // The path and the proxy channel are published in one change, so readers never see one without
  // the other.
  val durablePart = change {
    set(sshAgentForwardingEntity, SshAgentForwardingEntity.pathAttr, remoteUnixSocket)

    new(RemoteUnixSocketEntity) {
      it[RemoteUnixSocketEntity.socketAttr] = connectionsForHost
      it[RemoteUnixSocketEntity.remotePathAttr] = remoteUnixSocket
      it[RemoteUnixSocketEntity.parentAttr] = sshAgentForwardingEntity
    }
  }

  // Cancelling both channels ends the consumeEach loop below when the entity is retracted. Any
  // pending send is aborted.
  onDispose(durablePart, pluginScope) {
    incomingConnections.cancel()
    connectionsForHost.cancel()
  }

  incomingConnections.consumeEach { socket ->
    //guest (rd) will connect in case of interaction on remote end
    if (withTimeoutOrNull(10.seconds) { connectionsForHost.send(socket) } == null) {
      RemoteUnixSocketWorker.logger.warn {
        "Incoming socket connection for ${sshAgentForwardingEntity.path} (key: ${sshAgentForwardingEntity.key}) timed out."
      }
      // Both directions are shut down so that the remote peer sees the connection end rather than
      // hang.
      socket.sender.close()
      socket.receiver.cancel()
    }
  }
}

// todo: this is under the 'ssh' package, but depends on SshAgentForwardingEntity under 'common'. is it just a matter of file location?
fun ContributionScope.createRemoteUnixSocketWorker(pluginScope: PluginScope) {
  worker(name = "create remote unix socket worker") {
    // each forwarding entity gets its own remote socket via createRemoteUnixSocket
    launchOnEachEntity(SshAgentForwardingEntity, RemoteUnixSocketEntityCreateRemoteUnixSocketWorkerClosure1x1(pluginScope))
  }
}
