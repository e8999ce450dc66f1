/*
 * Describes the remote contract of LrpHookApi, which has three methods: remove, runningProcesses
 * and add. getSignature gives each method's parameters and return value with the serializers that
 * encode them. call takes an incoming call and runs it on a real implementation by casting its
 * positional arguments. clientStub wraps a proxy function in LrpHookApiClientStub. Method names
 * and argument order must agree between getSignature and call.
 */
package fleet.workspace.lrp

import fleet.api.lrp.LrpTaskArguments
import fleet.api.lrp.LrpTaskId
import fleet.rpc.ParameterDescriptor
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.RemoteKind
import fleet.rpc.RpcSignature

import kotlinx.serialization.builtins.SetSerializer
import kotlinx.serialization.serializer

internal object LrpHookApiRemoteApiDescriptorImpl : RemoteApiDescriptor<LrpHookApi> {
  override val apiFqn: String get() = "fleet.workspace.lrp.LrpHookApi"
  /**
   * An unknown name fails with error. For example, "add" declares id and then arguments, and
   * returns Unit.
   */
  override fun getSignature(methodName: String): RpcSignature =
    when (methodName) {
      "remove" ->
        RpcSignature(
          methodName = "remove",
          parameters = arrayOf(
            ParameterDescriptor("id", RemoteKind.Data(idSerializer = LrpTaskId.serializer())),
          ),
          returnValue = RemoteKind.Data(idSerializer = serializer<Unit>()),
        )
      "runningProcesses" ->
        RpcSignature(
          methodName = "runningProcesses",
          parameters = arrayOf(
          ),
          returnValue = RemoteKind.Data(idSerializer = SetSerializer(LrpTaskId.serializer())),
        )
      "add" ->
        RpcSignature(
          methodName = "add",
          parameters = arrayOf(
            ParameterDescriptor("id", RemoteKind.Data(idSerializer = LrpTaskId.serializer())),
            ParameterDescriptor("arguments", RemoteKind.Data(idSerializer = LrpTaskArguments.serializer())),
          ),
          returnValue = RemoteKind.Data(idSerializer = serializer<Unit>()),
        )
      else -> error("fleet.workspace.lrp.LrpHookApi does not have method $methodName")
    }
  /**
   * Arguments are read by position, so args[0] and args[1] must follow the parameter order
   * declared in getSignature. A value of the wrong type fails the cast with ClassCastException.
   */
  override suspend fun call(impl: LrpHookApi, methodName: String, args: Array<Any?>): Any? =
    when (methodName) {
      "remove" -> impl.remove(id = (args[0] as LrpTaskId))
      "runningProcesses" -> impl.runningProcesses()
      "add" -> impl.add(id = (args[0] as LrpTaskId), arguments = (args[1] as LrpTaskArguments))
      else -> error("fleet.workspace.lrp.LrpHookApi does not have method $methodName")
    }
  override fun clientStub(proxy: suspend (String, Array<Any?>) -> Any?): LrpHookApi = LrpHookApiClientStub(proxy)
}
