/*
 * Describes the remote API of BackendService for the RPC layer. getSignature maps each method name
 * to its parameters and result kind, with the kotlinx serializers used to encode them. call
 * dispatches an incoming request to a local implementation by the same name and casts each
 * argument by position. clientStub wraps a caller-side proxy so that BackendService calls go out
 * through that proxy. The method names and the argument order must match across getSignature and
 * call, and any unknown name ends in error.
 */
package fleet.common

import fleet.api.BackendInfo
import fleet.api.BackendProgress
import fleet.api.BackendProgressId
import fleet.api.BackendStatus
import fleet.api.ProjectRootId
import fleet.rpc.ParameterDescriptor
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.RemoteKind
import fleet.rpc.RpcSignature

import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.serializer

object BackendServiceRemoteApiDescriptorImpl : RemoteApiDescriptor<BackendService> {
    override val apiFqn: String
      get() = "fleet.common.BackendService"

    /**
     * Builds the signature for each request from the name. For example,
     * "subscribeForStatusUpdates" yields one parameter "projectId" serialized as ProjectRootId and
     * a Flow result of BackendStatus items, while "getInfo" takes no parameters and returns a
     * single BackendInfo value.
     */
    override fun getSignature(methodName: String): RpcSignature {
      return when (methodName) {
        "subscribeForProgresses" -> {
          // A stream of progress lists: each emitted item is a whole List<BackendProgress>, not a
          // single progress.
          RpcSignature(methodName,arrayOf(),RemoteKind.Flow(RemoteKind.Data(ListSerializer(BackendProgress.serializer())),false))
        }

        "subscribeForStatusUpdates" -> {
          RpcSignature(methodName,
              arrayOf(ParameterDescriptor("projectId",RemoteKind.Data(ProjectRootId.serializer()))),
              RemoteKind.Flow(RemoteKind.Data(BackendStatus.serializer()),false))
        }

        "getInfo" -> {
          RpcSignature(methodName,arrayOf(),RemoteKind.Data(BackendInfo.serializer()))
        }

        "cancelProgress" -> {
          RpcSignature(methodName,
              arrayOf(ParameterDescriptor("progressId",RemoteKind.Data(BackendProgressId.serializer()))),
              RemoteKind.Data(Unit.serializer()))
        }

        "pauseProgress" -> {
          RpcSignature(methodName,
              arrayOf(ParameterDescriptor("progressId",RemoteKind.Data(BackendProgressId.serializer()))),
              RemoteKind.Data(Unit.serializer()))
        }

        "sayGoodbye" -> {
          RpcSignature(methodName,arrayOf(),RemoteKind.Data(Unit.serializer()))
        }

        "resumeProgress" -> {
          RpcSignature(methodName,
              arrayOf(ParameterDescriptor("progressId",RemoteKind.Data(BackendProgressId.serializer()))),
              RemoteKind.Data(Unit.serializer()))
        }

        else -> error("fleet.common.BackendService does not have method $methodName")
      }
    }

    /**
     * The args array must follow the ParameterDescriptor order from getSignature, so args[0] is
     * the only argument for each one-parameter method. An element of the wrong type fails with
     * ClassCastException at the cast.
     */
    override suspend fun call(impl: BackendService, methodName: String, args: Array<Any?>): Any? {
      return when (methodName) {
        "subscribeForProgresses" -> {
          impl.subscribeForProgresses()
        }

        "subscribeForStatusUpdates" -> {
          impl.subscribeForStatusUpdates(args[0] as ProjectRootId)
        }

        "getInfo" -> {
          impl.getInfo()
        }

        "cancelProgress" -> {
          impl.cancelProgress(args[0] as BackendProgressId)
        }

        "pauseProgress" -> {
          impl.pauseProgress(args[0] as BackendProgressId)
        }

        "sayGoodbye" -> {
          impl.sayGoodbye()
        }

        "resumeProgress" -> {
          impl.resumeProgress(args[0] as BackendProgressId)
        }

        else -> error("fleet.common.BackendService does not have method $methodName")
      }
    }

    override fun clientStub(proxy: suspend (methodName: String, args: Array<Any?>) -> Any?): BackendService {
      // The cast only changes the declared parameter type of the function; the same proxy instance
      // is passed to the stub.
      return BackendServiceClientStub(proxy as suspend (String, Array<Any>) -> Any?)
    }

}
