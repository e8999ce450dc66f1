/*
 * Describes the BackendPluginsApi remote interface by method name for the RPC layer. getSignature
 * supplies each method's parameter and return serializers, call dispatches an incoming name and
 * argument array to a real implementation, and clientStub wraps a proxy function in the client
 * stub. The four method names must be spelled the same in getSignature and call; any other name
 * makes either one throw through error().
 */
package fleet.plugins.smartMode.protocol

object  BackendPluginsApiRemoteApiDescriptorImpl: fleet.rpc.RemoteApiDescriptor<fleet.plugins.smartMode.protocol.BackendPluginsApi>
  {
    /**
     * Builds a fresh RpcSignature on every call. install and uninstall take a Set of
     * BackendPluginReference and return an RpcResult carrying Unit on success or
     * BackendPluginFailure on failure, while getPlugins takes no parameters and returns a list of
     * BackendPluginInfo.
     */
    override fun getSignature(methodName: String): fleet.rpc.RpcSignature {
        return when(methodName) {
            "uninstall" -> fleet.rpc.RpcSignature(
                        funName = "uninstall",
                        parameterDescriptors = arrayOf(fleet.rpc.ParameterDescriptor("pluginReferences",
                                fleet.rpc.RemoteKind.Data(kotlinx.serialization.builtins.SetSerializer(fleet.plugins.smartMode.protocol.BackendPluginReference.serializer())))),
                        returnValueDescriptor =
                        fleet.rpc.RemoteKind.Data(fleet.api.RpcResult.serializer(kotlinx.serialization.serializer<kotlin.Unit>(), fleet.plugins.smartMode.protocol.BackendPluginFailure.serializer()))
                    )
            
            "getPlugins" -> fleet.rpc.RpcSignature(
                        funName = "getPlugins",
                        parameterDescriptors = arrayOf(),
                        returnValueDescriptor =
                        fleet.rpc.RemoteKind.Data(kotlinx.serialization.builtins.ListSerializer(fleet.plugins.smartMode.protocol.BackendPluginInfo.serializer()))
                    )
            
            "install" -> fleet.rpc.RpcSignature(
                        funName = "install",
                        parameterDescriptors = arrayOf(fleet.rpc.ParameterDescriptor("pluginReferences",
                                fleet.rpc.RemoteKind.Data(kotlinx.serialization.builtins.SetSerializer(fleet.plugins.smartMode.protocol.BackendPluginReference.serializer())))),
                        returnValueDescriptor =
                        fleet.rpc.RemoteKind.Data(fleet.api.RpcResult.serializer(kotlinx.serialization.serializer<kotlin.Unit>(), fleet.plugins.smartMode.protocol.BackendPluginFailure.serializer()))
                    )
            
            "getPluginNonOptionalReverseDependencies" -> fleet.rpc.RpcSignature(
                        funName = "getPluginNonOptionalReverseDependencies",
                        parameterDescriptors = arrayOf(fleet.rpc.ParameterDescriptor("pluginId",
                                fleet.rpc.RemoteKind.Data(fleet.plugins.smartMode.protocol.BackendPluginId.serializer()))),
                        returnValueDescriptor =
                        fleet.rpc.RemoteKind.Data(kotlinx.serialization.builtins.ListSerializer(fleet.plugins.smartMode.protocol.BackendPluginDependency.serializer()))
                    )
            
            else -> error("fleet.plugins.smartMode.protocol.BackendPluginsApi does not have method ${methodName}")
        }
    }
    /**
     * Arguments arrive untyped, so args[0] must already hold the decoded value for the single
     * declared parameter; for example, "getPluginNonOptionalReverseDependencies" expects a
     * BackendPluginId there. The suppression covers the Set casts, whose element type cannot be
     * verified at runtime.
     */
    @Suppress("UNCHECKED_CAST")
    override suspend fun call(impl: fleet.plugins.smartMode.protocol.BackendPluginsApi, methodName: String, args: Array<Any?>): Any? {
        return when(methodName) {
            "uninstall" -> impl.uninstall(args[0] as kotlin.collections.Set<fleet.plugins.smartMode.protocol.BackendPluginReference>)
            "getPlugins" -> impl.getPlugins()
            "install" -> impl.install(args[0] as kotlin.collections.Set<fleet.plugins.smartMode.protocol.BackendPluginReference>)
            "getPluginNonOptionalReverseDependencies" -> impl.getPluginNonOptionalReverseDependencies(args[0] as fleet.plugins.smartMode.protocol.BackendPluginId)
            else -> error("fleet.plugins.smartMode.protocol.BackendPluginsApi does not have method ${methodName}")
        }
    }
    /**
     * Returns a BackendPluginsApiClientStub built around proxy, which receives a method name and
     * an argument array.
     */
    override fun clientStub(proxy: suspend (String, Array<Any?>) -> Any?): fleet.plugins.smartMode.protocol.BackendPluginsApi {
        return BackendPluginsApiClientStub(proxy)
    }
    /**
     * Fully qualified interface name, the same text used in both error messages.
     */
    override val apiFqn: String get() = "fleet.plugins.smartMode.protocol.BackendPluginsApi"
  }
