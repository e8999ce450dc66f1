/*
 * Declares an RPC interface for attaching an SSH agent, plus the key used to find it.
 */
package fleet.common.run.impl.ssh

import fleet.api.Socket
import fleet.api.topology.ApiKey
import fleet.rpc.RemoteApi
import fleet.rpc.Rpc
import fleet.rpc.core.Blob
import fleet.util.UID

import kotlinx.coroutines.channels.SendChannel
import kotlinx.serialization.builtins.serializer

@Rpc
public interface SshAgentApi : RemoteApi<Unit> {
  /**
   * Receives a channel for sending Blob sockets, and the UID of the forwarding entity.
   */
  public suspend fun attachSshAgent(connections: SendChannel<Socket<Blob>>, sshAgentForwardingEntityUid: UID)

  /**
   * Builds the key from the generated descriptor; checkNotNull raises an error if that descriptor
   * is null.
   */
  public companion object : ApiKey<SshAgentApi> by ApiKey.build(
      checkNotNull(SshAgentApiRemoteApiDescriptorImpl) {"Couldn't get remoteApiDescriptor for " + (SshAgentApi::class) + ", enable RPC plugin"},
      Unit.serializer())
}
