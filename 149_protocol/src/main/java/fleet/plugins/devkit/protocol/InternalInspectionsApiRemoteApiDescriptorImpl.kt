/*
 * Describes the one remote method of InternalInspectionsApi for RPC. Incoming calls are dispatched
 * to an implementation by method name, and outgoing calls go through a client stub that wraps a
 * proxy function. getSignature and call must use the same method-name string and argument order,
 * so args[0] in call matches the "enabled" parameter declared in the signature.
 */
package fleet.plugins.devkit.protocol

import fleet.rpc.ParameterDescriptor
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.RemoteKind
import fleet.rpc.RpcSignature
import kotlin.coroutines.Continuation
import kotlinx.serialization.builtins.serializer

object InternalInspectionsApiRemoteApiDescriptorImpl : RemoteApiDescriptor<InternalInspectionsApi> {
  /**
   * Any name other than changeInternalInspectionsDefault throws IllegalStateException instead of
   * returning a default signature.
   */
  override fun getSignature(methodName: String): RpcSignature = when (methodName) {
    "changeInternalInspectionsDefault" -> {
      RpcSignature(
        "changeInternalInspectionsDefault",
        arrayOf(
          ParameterDescriptor(
            "enabled",
            RemoteKind.Data(Boolean.serializer())
          )
        ),
        RemoteKind.Data(Unit.serializer())
      )
    }
    else -> throw IllegalStateException("fleet.plugins.devkit.protocol.InternalInspectionsApi does not have method $methodName")
  }

  override suspend fun call(impl: InternalInspectionsApi, methodName: String, args: Array<Any?>): Any? = when (methodName) {
    "changeInternalInspectionsDefault" -> {
      // Arguments arrive by position. An empty args array throws an index error, and a non-Boolean
      // first element throws ClassCastException.
      impl.changeInternalInspectionsDefault(args[0] as Boolean)
    }
    else -> throw IllegalStateException("fleet.plugins.devkit.protocol.InternalInspectionsApi does not have method $methodName")
  }

  /**
   * The cast only re-types the proxy's argument parameter as Array<out Any?> so it fits the stub's
   * constructor; the function itself is unchanged.
   */
  override fun clientStub(proxy: suspend (String, Array<Any?>) -> Any?): InternalInspectionsApi = InternalInspectionsApiClientStub(proxy as suspend (methodName: String, args: Array<out Any?>) -> Any?)

  override val apiFqn: String get() = "fleet.plugins.devkit.protocol.InternalInspectionsApi"
}
