/*
 * Describes the run-destination API to the RPC layer under its qualified name. It wraps a proxy
 * function in a client stub, dispatches incoming calls by method name onto an implementation, and
 * gives each method's parameter and result serializers. Method names and argument positions here
 * must match what the client stub sends: for example, "installDestinations" expects source at
 * index 0 and context at index 1.
 */
package fleet.mercury.protocol

import fleet.api.ProjectRootId
import fleet.plugins.runDestination.protocol.InstallDestinationsStatus
import fleet.plugins.runDestination.protocol.RunDestination
import fleet.plugins.runDestination.protocol.RunDestinationContext
import fleet.protocol.run.TaskType
import fleet.rpc.ParameterDescriptor
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.RemoteKind
import fleet.rpc.RpcSignature

import kotlin.Unit

import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer

object MercuryRunDestinationApiRemoteApiDescriptorImpl : RemoteApiDescriptor<MercuryRunDestinationApi> {
  /**
   * Fixed string equal to the interface's qualified name, also repeated in the error messages for
   * unknown methods.
   */
  override val apiFqn: String
    get() = "fleet.mercury.protocol.MercuryRunDestinationApi"

  override fun clientStub(proxy: suspend (String, Array<Any?>) -> Any?): MercuryRunDestinationApi = MercuryRunDestinationApiClientStub(proxy)

  /**
   * Casts the positional args to the parameter types and returns the implementation's result,
   * which is Unit for triggerDestinationsUpdate. An unknown name throws IllegalStateException via
   * error, and a wrongly typed argument fails at its cast.
   */
  override suspend fun call(impl: MercuryRunDestinationApi, methodName: String, args: Array<Any?>): Any? = when (methodName) {
    "triggerDestinationsUpdate" -> impl.triggerDestinationsUpdate(args[0] as ProjectRootId, args[1] as TaskType)
    "installDestinations" -> impl.installDestinations(args[0] as RunDestinationContext, args[1] as MercuryRunDestinationApi.Context)
    "getDestinations" -> impl.getDestinations(args[0] as RunDestinationContext, args[1] as Unit)
    else -> error("fleet.mercury.protocol.MercuryRunDestinationApi does not have method $methodName")
  }

  /**
   * getDestinations is described as RemoteKind.Flow over a list serializer, matching its Flow
   * return, while the other results are plain Data. triggerDestinationsUpdate's result uses Unit's
   * serializer, and unknown names throw.
   */
  override fun getSignature(methodName: String): RpcSignature = when (methodName) {
    "triggerDestinationsUpdate" -> RpcSignature("triggerDestinationsUpdate",
                                                arrayOf(ParameterDescriptor("projectId", RemoteKind.Data(ProjectRootId.serializer())),
                                                        ParameterDescriptor("type", RemoteKind.Data(TaskType.serializer()))),
                                                RemoteKind.Data(Unit.serializer()))
    "installDestinations" -> RpcSignature("installDestinations",
                                          arrayOf(ParameterDescriptor("source", RemoteKind.Data(RunDestinationContext.serializer())),
                                                  ParameterDescriptor("context", RemoteKind.Data(MercuryRunDestinationApi.Context.serializer()))),
                                          RemoteKind.Data(InstallDestinationsStatus.serializer()))
    "getDestinations" -> RpcSignature("getDestinations",
                                      arrayOf(ParameterDescriptor("source", RemoteKind.Data(RunDestinationContext.serializer())),
                                              ParameterDescriptor("context", RemoteKind.Data(Unit.serializer()))),
                                      RemoteKind.Flow(RemoteKind.Data(ListSerializer(RunDestination.serializer())), false))
    else -> error("fleet.mercury.protocol.MercuryRunDestinationApi does not have method $methodName")
  }
}
