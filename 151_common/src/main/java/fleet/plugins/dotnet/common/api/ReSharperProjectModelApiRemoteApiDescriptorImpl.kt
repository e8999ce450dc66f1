/*
 * Tells the RPC layer how to use the interface: it maps each method name to a signature, sends
 * incoming calls to an implementation, and builds the client stub from a proxy. Method-name
 * strings must match the ones the stub sends.
 */
package fleet.plugins.dotnet.common.api

import kotlin.coroutines.Continuation

import fleet.api.FileAddress
import fleet.rpc.ParameterDescriptor
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.RemoteKind
import fleet.rpc.RpcSignature

import kotlin.Unit

import kotlinx.serialization.builtins.serializer

@Suppress("UNCHECKED_CAST", "SuspendFunctionOnCoroutineScope")
object ReSharperProjectModelApiRemoteApiDescriptorImpl : RemoteApiDescriptor<ReSharperProjectModelApi> {
    override val apiFqn: String
        get() = "fleet.plugins.dotnet.common.api.ReSharperProjectModelApi"

    /**
     * Both the fileAddress argument and the Unit result travel as serializable data. Any other
     * name throws IllegalStateException through error.
     */
    override fun getSignature(methodName: String): RpcSignature {
        return when (methodName) {
            "openSolutionOrProject" ->
                RpcSignature(
                    name = "openSolutionOrProject",
                    parameters = arrayOf(
                        ParameterDescriptor("fileAddress", RemoteKind.Data(FileAddress.Companion.serializer())),
                    ),
                    returnType = RemoteKind.Data(Unit.serializer()),
                )
            else -> error("fleet.plugins.dotnet.common.api.ReSharperProjectModelApi does not have method $methodName")
        }
    }

    /**
     * Arguments come by position, so args[0] is cast to FileAddress, and a wrong type throws
     * ClassCastException.
     */
    override suspend fun call(impl: ReSharperProjectModelApi, methodName: String, args: Array<Any?>): Any {
        return when (methodName) {
            "openSolutionOrProject" -> {
                impl.openSolutionOrProject(args[0] as FileAddress)
            }
            else -> error("fleet.plugins.dotnet.common.api.ReSharperProjectModelApi does not have method $methodName")
        }
    }

    /**
     * This unchecked cast drops the proxy's nullable types so that the stub can use the proxy as
     * its handler.
     */
    override fun clientStub(proxy: suspend (String, Array<Any?>) -> Any?): ReSharperProjectModelApi {
        return ReSharperProjectModelApiClientStub(proxy as suspend (String, Array<Any>) -> Any)
    }
}
