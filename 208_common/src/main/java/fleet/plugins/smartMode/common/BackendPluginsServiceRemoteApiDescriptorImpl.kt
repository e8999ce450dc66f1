/*
 * Describes BackendPluginsService to the RPC layer under a fixed fully qualified name.
 * getSignature gives the serializers for each method's arguments and result. call dispatches an
 * incoming method name and argument array to a local implementation, and clientStub wraps a remote
 * proxy function in a client object. The four method names must match between getSignature and
 * call; any other name makes both throw IllegalStateException through error.
 */
package fleet.plugins.smartMode.common

import fleet.api.RpcResult
import fleet.plugins.smartMode.protocol.BackendPluginDependency
import fleet.plugins.smartMode.protocol.BackendPluginFailure
import fleet.plugins.smartMode.protocol.BackendPluginId
import fleet.plugins.smartMode.protocol.BackendPluginInfo
import fleet.plugins.smartMode.protocol.BackendPluginReference
import fleet.plugins.smartMode.protocol.BackendPluginsApi
import fleet.rpc.ParameterDescriptor
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.RemoteKind
import fleet.rpc.RpcSignature
import kotlin.coroutines.Continuation
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.SetSerializer
import kotlinx.serialization.builtins.serializer

public object BackendPluginsServiceRemoteApiDescriptorImpl :
    RemoteApiDescriptor<BackendPluginsService> {
  public override val apiFqn: String
    get() = "fleet.plugins.smartMode.common.BackendPluginsService"

  /**
   * For example, "install" gives one parameter named pluginReferences, serialized as a set of
   * BackendPluginReference, and a result serialized as RpcResult with Unit for success and
   * BackendPluginFailure for failure. "getPlugins" has an empty parameter array and returns a list
   * of BackendPluginInfo.
   */
  public override fun getSignature(methodName: String): RpcSignature = when (methodName) {
    "install" -> RpcSignature("install", arrayOf(ParameterDescriptor("pluginReferences",
        RemoteKind.Data(SetSerializer(BackendPluginReference.serializer())))),
        RemoteKind.Data(RpcResult.serializer(Unit.serializer(), BackendPluginFailure.serializer())))
    "getPlugins" -> RpcSignature("getPlugins", arrayOf(),
        RemoteKind.Data(ListSerializer(BackendPluginInfo.serializer())))
    "uninstall" -> RpcSignature("uninstall", arrayOf(ParameterDescriptor("pluginReferences",
        RemoteKind.Data(SetSerializer(BackendPluginReference.serializer())))),
        RemoteKind.Data(RpcResult.serializer(Unit.serializer(), BackendPluginFailure.serializer())))
    "getPluginNonOptionalReverseDependencies" ->
        RpcSignature("getPluginNonOptionalReverseDependencies", arrayOf(ParameterDescriptor("pluginId",
        RemoteKind.Data(BackendPluginId.serializer()))),
        RemoteKind.Data(ListSerializer(BackendPluginDependency.serializer())))
    else -> error("${apiFqn} does not have method ${methodName}")
  }

  public override suspend fun call(
    impl: BackendPluginsService,
    methodName: String,
    args: Array<Any?>,
  ): Any? {
    // The implementation is used through its BackendPluginsApi methods, and arguments are taken by
    // position, so args[0] must already be deserialized to the type each method expects or the
    // cast throws.
    val iface = impl as BackendPluginsApi
    return when (methodName) {
      "install" -> iface.install(args[0] as Set<BackendPluginReference>)
      "getPlugins" -> iface.getPlugins()
      "uninstall" -> iface.uninstall(args[0] as Set<BackendPluginReference>)
      "getPluginNonOptionalReverseDependencies" ->
          iface.getPluginNonOptionalReverseDependencies(args[0] as BackendPluginId)
      else -> error("${apiFqn} does not have method ${methodName}")
    }
  }

  /**
   * The proxy is handed on after its parameter type is cast from Array<Any?> to Array<out Any?>,
   * the form the stub constructor takes.
   */
  public override fun clientStub(proxy: suspend (String, Array<Any?>) -> Any?): BackendPluginsService = BackendPluginsServiceClientStub(proxy as suspend (String, Array<out Any?>) -> Any?)
}
