/*
 * Tells the RPC layer how to serialize and dispatch DockerWorkerStarter calls: the argument and
 * streamed-result serializers for each method, a dispatcher onto a real implementation, and a
 * client-stub factory. getSignature and call both switch on the method name and throw
 * IllegalStateException on unknown names, so they must list the same methods.
 */
package fleet.docker.protocol

import kotlin.coroutines.Continuation

object DockerWorkerStarterRemoteApiDescriptorImpl : fleet.rpc.RemoteApiDescriptor<fleet.docker.protocol.DockerWorkerStarter> {
  override val apiFqn: kotlin.String
    get() = "fleet.docker.protocol.DockerWorkerStarter"

  override fun getSignature(methodName: kotlin.String): fleet.rpc.RpcSignature {
    return when (methodName) {
      "startDockerWorker" -> {
        run {
          val descriptors = arrayOf(
            fleet.rpc.ParameterDescriptor("execApiId", fleet.rpc.RemoteKind.Data(fleet.util.UID.serializer())))

          fleet.rpc.RpcSignature(
            "startDockerWorker",
            descriptors,
            fleet.rpc.RemoteKind.Flow(fleet.rpc.RemoteKind.Data(fleet.docker.protocol.DockerState.serializer()), false))
        }
      }

      else -> throw IllegalStateException("fleet.docker.protocol.DockerWorkerStarter does not have method $methodName")
    }
  }

  override suspend fun call(impl: fleet.docker.protocol.DockerWorkerStarter, methodName: kotlin.String, args: kotlin.Array<kotlin.Any?>): kotlin.Any? {
    return when (methodName) {
      "startDockerWorker" -> {
        // Argument position 0 must match the order of the execApiId descriptor in getSignature.
        impl.startDockerWorker(args[0] as fleet.util.UID)
      }

      else -> throw IllegalStateException("fleet.docker.protocol.DockerWorkerStarter does not have method $methodName")
    }
  }

  override fun clientStub(proxy: suspend (String, Array<Any?>) -> Any?): fleet.docker.protocol.DockerWorkerStarter {
    // Works because at runtime a suspend function type takes a trailing Continuation, which the
    // stub passes explicitly.
    return fleet.docker.protocol.DockerWorkerStarterClientStub(proxy as (kotlin.String, kotlin.Array<kotlin.Any?>, kotlin.coroutines.Continuation<kotlin.Any?>) -> kotlin.Any?)
  }

}
