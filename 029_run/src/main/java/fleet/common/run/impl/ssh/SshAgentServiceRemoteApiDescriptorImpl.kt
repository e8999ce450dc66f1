/*
 * Describes SshAgentService for the RPC layer: it maps method names to signatures, dispatches
 * incoming calls to an implementation by name, and builds a client stub from a proxy function.
 * attachSshAgent is the only method it knows, and any other name fails through error.
 */
package fleet.common.run.impl.ssh

import fleet.api.Socket
import fleet.rpc.ParameterDescriptor
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.RemoteKind
import fleet.rpc.RpcSignature
import fleet.rpc.core.Blob
import fleet.util.UID
import kotlinx.coroutines.channels.SendChannel
import kotlinx.serialization.builtins.serializer

object SshAgentServiceRemoteApiDescriptorImpl : RemoteApiDescriptor<SshAgentService> {
  override val apiFqn: String = "fleet.common.run.impl.ssh.SshAgentService"
  /**
   * attachSshAgent takes a send channel of Blob sockets and a UID, both serialized as data, and
   * returns Unit.
   */
  override fun getSignature(methodName: String): RpcSignature = when (methodName) {
    "attachSshAgent" -> RpcSignature("attachSshAgent", arrayOf(ParameterDescriptor("connections", RemoteKind.SendChannel(RemoteKind.Data(Socket.serializer(Blob.serializer())), false)), ParameterDescriptor("sshAgentForwardingEntityUid", RemoteKind.Data(UID.serializer()))), RemoteKind.Data(Unit.serializer()))

    else -> error("fleet.common.run.impl.ssh.SshAgentService does not have method $methodName")
  }

  /**
   * Arguments are cast by position, so args must hold the channel at index 0 and the UID at index
   * 1, in signature order.
   */
  override suspend fun call(impl: SshAgentService, methodName: String, args: Array<Any?>): Any? {
    return when (methodName) {
      "attachSshAgent" -> impl.attachSshAgent(args[0] as SendChannel<Socket<Blob>>, args[1] as UID)

      else -> error("fleet.common.run.impl.ssh.SshAgentService does not have method $methodName")
    }
  }

  /**
   * The stub gets the proxy function, which takes a method name and an argument array.
   */
  override fun clientStub(proxy: suspend (String, Array<Any?>) -> Any?): SshAgentService = SshAgentServiceClientStub(proxy)
}
