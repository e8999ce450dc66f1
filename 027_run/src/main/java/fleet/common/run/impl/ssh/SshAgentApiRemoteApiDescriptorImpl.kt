/*
 * Describes SshAgentApi to the RPC layer, keyed by method name. getSignature reports the parameter
 * and return kinds for attachSshAgent. call passes an incoming argument array on to a real
 * implementation. clientStub turns a proxy function into a client-side SshAgentApi. Any other
 * method name raises an error.
 */
package fleet.common.run.impl.ssh

import kotlin.coroutines.Continuation

import fleet.api.Socket
import fleet.rpc.ParameterDescriptor
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.RemoteKind
import fleet.rpc.RpcSignature
import fleet.rpc.core.Blob
import fleet.util.UID

import kotlinx.coroutines.channels.SendChannel
import kotlinx.serialization.builtins.serializer

public object SshAgentApiRemoteApiDescriptorImpl : RemoteApiDescriptor<SshAgentApi> {
  public override val apiFqn: String = "fleet.common.run.impl.ssh.SshAgentApi"

  public override fun getSignature(methodName: String): RpcSignature {
    when (methodName) {
      "attachSshAgent" -> {
        // The connections parameter is a send channel of serialized sockets, while the UID is sent
        // as plain data.
        val parameterDescriptors = arrayOf(ParameterDescriptor("connections", RemoteKind.SendChannel(RemoteKind.Data(Socket.serializer(Blob.serializer())), false)),
          ParameterDescriptor("sshAgentForwardingEntityUid", RemoteKind.Data(UID.serializer())))
        return RpcSignature("attachSshAgent", parameterDescriptors, RemoteKind.Data(Unit.serializer()))
      }

      else -> error("fleet.common.run.impl.ssh.SshAgentApi does not have method " + methodName)
    }
  }

  public override suspend fun call(impl: SshAgentApi, methodName: String, args: Array<Any?>): Any? {
    when (methodName) {
      "attachSshAgent" -> {
        // Arguments are cast by position, so args must hold the channel first and the UID second.
        val result = impl.attachSshAgent(args[0] as SendChannel<Socket<Blob>>, args[1] as UID)
        return result
      }

      else -> error("fleet.common.run.impl.ssh.SshAgentApi does not have method " + methodName)
    }
  }

  public override fun clientStub(proxy: suspend (String, Array<Any?>) -> Any?): SshAgentApi = SshAgentApiClientStub(proxy as (String, Array<Any?>, Continuation<Any?>) -> Any?)
}
