/*
 * Describes the BuildProgressService RPC contract to the fleet.rpc layer. getSignature maps each
 * method name to its parameter serializers and a non-shared Flow return kind. call sends an
 * incoming call with the same name to a server-side implementation. clientStub wraps a proxy
 * function into a client-side BuildProgressService. The three method names must match exactly in
 * getSignature and call, and any other name fails through error.
 */
package fleet.common

import fleet.api.BuildProgressDescriptor
import fleet.api.BuildProgressEvent
import fleet.api.BuildProgressId
import fleet.api.BuildResult
import fleet.rpc.ParameterDescriptor
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.RemoteKind
import fleet.rpc.RpcSignature

import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.serializer

object BuildProgressServiceRemoteApiDescriptorImpl : fleet.rpc.RemoteApiDescriptor<BuildProgressService> {
  /**
   * Service name reported to the RPC layer; the error messages below repeat the same string
   * literally.
   */
  override val apiFqn: String = "fleet.common.BuildProgressService"

  /**
   * Each descriptor array lists parameters in the order call reads them from args. getEvents
   * declares a nullable BuildResult, so null is a valid second argument.
   */
  override fun getSignature(methodName: String): RpcSignature = when (methodName) {
    "subscribeForProgresses" -> RpcSignature(
      name = "subscribeForProgresses",
      parameterDescriptors = arrayOf(

      ),
      returnKind = RemoteKind.Flow(RemoteKind.Data(ListSerializer(fleet.api.BuildProgressDescriptor.serializer())), shared = false)
    )
    "getEvents" -> RpcSignature(
      name = "getEvents",
      parameterDescriptors = arrayOf(ParameterDescriptor(name = "progressId", type = RemoteKind.Data(fleet.api.BuildProgressId.serializer())), ParameterDescriptor(name = "result", type = RemoteKind.Data(serializer<fleet.api.BuildResult?>()))),
      returnKind = RemoteKind.Flow(RemoteKind.Data(fleet.api.BuildProgressEvent.serializer()), shared = false)
    )
    "subscribe" -> RpcSignature(
      name = "subscribe",
      parameterDescriptors = arrayOf(ParameterDescriptor(name = "progressId", type = RemoteKind.Data(fleet.api.BuildProgressId.serializer())), ParameterDescriptor(name = "lastEventId", type = RemoteKind.Data(serializer<kotlin.Long>()))),
      returnKind = RemoteKind.Flow(RemoteKind.Data(fleet.api.BuildProgressEvent.serializer()), shared = false)
    )
    else -> error("fleet.common.BuildProgressService does not have method $methodName")
  }


  /**
   * args are positional. args[0] and args[1] are cast to the types declared in getSignature, so an
   * array in the wrong order or shape fails at the cast or the index.
   */
  override suspend fun call(impl: BuildProgressService, methodName: String, args: Array<Any?>): Any? {
    return when (methodName) {
      "subscribeForProgresses" -> impl.subscribeForProgresses()
      "getEvents" -> impl.getEvents(args[0] as fleet.api.BuildProgressId, args[1] as fleet.api.BuildResult?)
      "subscribe" -> impl.subscribe(args[0] as fleet.api.BuildProgressId, args[1] as kotlin.Long)
      else -> error("fleet.common.BuildProgressService does not have method $methodName")
    }
  }


  /**
   * On the client, each method of the returned stub goes through proxy with its method name and
   * argument array.
   */
  override fun clientStub(proxy: suspend (methodName: String, args: Array<Any?>) -> Any?): BuildProgressService {
    return BuildProgressServiceClientStub(proxy)
  }
}
