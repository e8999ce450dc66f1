/*
 * Describes the indexing-status API to the RPC layer by method name. getSignature gives each
 * method's parameter and result serializers, call dispatches an incoming name and argument array
 * to a real implementation, and clientStub wraps a proxy function in the forwarding stub. All
 * three must list the same five method names as the interface and stub. An unknown name falls to
 * the else branch and throws IllegalStateException.
 */
package fleet.plugins.smartMode.protocol

import kotlin.coroutines.Continuation

import fleet.api.ProjectRootId
import fleet.rpc.ParameterDescriptor
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.RemoteKind
import fleet.rpc.RpcSignature
import kotlinx.serialization.builtins.SetSerializer
import kotlinx.serialization.builtins.serializer

@Suppress(names = ["NOTHING_TO_INLINE", "RedundantVisibilityModifier", "RemoveRedundantQualifierName", "UNCHECKED_CAST", "USELESS_CAST", "UnnecessaryVariable", "LocalVariableName", "RedundantSuspendModifier", "FunctionName", "PropertyName"])
public object BackendIndexingStatusApiRemoteApiDescriptorImpl : RemoteApiDescriptor<BackendIndexingStatusApi> {
  /**
   * A fixed string equal to the interface's fully qualified name. It is not derived from the
   * class, so it does not follow a rename.
   */
  public override val apiFqn: String
    get() = "fleet.plugins.smartMode.protocol.BackendIndexingStatusApi"

  public override
      fun getSignature(methodName: String): RpcSignature = when(methodName) {
    "setIndexingStatus" -> {
      val descriptors = arrayOf(ParameterDescriptor("projectId", RemoteKind.Data(ProjectRootId.serializer())))
      RpcSignature("setIndexingStatus", descriptors, RemoteKind.Data(Unit.serializer()))
    }
    "clearIndexingStatus" -> {
      val descriptors = arrayOf(ParameterDescriptor("projectId", RemoteKind.Data(ProjectRootId.serializer())))
      RpcSignature("clearIndexingStatus", descriptors, RemoteKind.Data(Unit.serializer()))
    }
    "subscribeForProjectsWithExplicitlySetIndexingStatus" -> {
      val descriptors = emptyArray<ParameterDescriptor>()
      // This is the only method whose result is a stream. Its kind is a Flow whose items are whole
      // sets of project ids, each serialized with SetSerializer, rather than single ids.
      RpcSignature("subscribeForProjectsWithExplicitlySetIndexingStatus", descriptors, RemoteKind.Flow(RemoteKind.Data(SetSerializer(ProjectRootId.serializer())), false))
    }
    "reportBatchChangeStarted" -> {
      val descriptors = arrayOf(ParameterDescriptor("projectId", RemoteKind.Data(ProjectRootId.serializer())))
      RpcSignature("reportBatchChangeStarted", descriptors, RemoteKind.Data(Unit.serializer()))
    }
    "reportBatchChangeFinished" -> {
      val descriptors = arrayOf(ParameterDescriptor("projectId", RemoteKind.Data(ProjectRootId.serializer())))
      RpcSignature("reportBatchChangeFinished", descriptors, RemoteKind.Data(Unit.serializer()))
    }
    else -> throw IllegalStateException("fleet.plugins.smartMode.protocol.BackendIndexingStatusApi does not have method $methodName")
  }

  public override suspend
      /**
       * Arguments are read by position and cast without a type check, so args[0] must be a
       * ProjectRootId for the four one-argument methods. For example, setIndexingStatus with an
       * empty array throws ArrayIndexOutOfBoundsException.
       */
      fun call(impl: BackendIndexingStatusApi, methodName: String, args: Array<Any?>): Any? = when(methodName) {
    "setIndexingStatus" -> impl.setIndexingStatus(args[0] as ProjectRootId)
    "clearIndexingStatus" -> impl.clearIndexingStatus(args[0] as ProjectRootId)
    "subscribeForProjectsWithExplicitlySetIndexingStatus" -> impl.subscribeForProjectsWithExplicitlySetIndexingStatus()
    "reportBatchChangeStarted" -> impl.reportBatchChangeStarted(args[0] as ProjectRootId)
    "reportBatchChangeFinished" -> impl.reportBatchChangeFinished(args[0] as ProjectRootId)
    else -> throw IllegalStateException("fleet.plugins.smartMode.protocol.BackendIndexingStatusApi does not have method $methodName")
  }

  public override
      /**
       * The proxy is cast to accept Array<out Any?> so that it fits the stub's constructor
       * parameter type.
       */
      fun clientStub(proxy: suspend (String, Array<Any?>) -> Any?): BackendIndexingStatusApi = BackendIndexingStatusApiClientStub(proxy as suspend (String, Array<out Any?>) -> Any?)
}
