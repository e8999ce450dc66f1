/*
 * Describes the remote diagnostics API for an RPC layer by method name. getSignature gives each
 * method's parameters and its return kind, either single serialized data or a flow of serialized
 * items. call dispatches an incoming named call to a local implementation, and clientStub builds
 * the calling side from a proxy function. The same ten names must appear in getSignature and in
 * call, or a method described on one side fails with an error on the other.
 */
package fleet.plugins.smartMode.common

import kotlin.coroutines.Continuation

import fleet.api.BackendRestartNeeded
import fleet.api.CpuUsage
import fleet.api.DiagnosticsApi
import fleet.api.DiagnosticsConnectionInfo
import fleet.api.MemoryUsage
import fleet.rpc.ParameterDescriptor
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.RemoteKind
import fleet.rpc.RpcSignature
import fleet.util.ExceptionEvent
import kotlinx.serialization.serializer

object DiagnosticsServiceRemoteApiDescriptorImpl : RemoteApiDescriptor<DiagnosticsService> {
    /**
     * Builds a fresh RpcSignature on each call. Flow returns carry the element serializer, and
     * none of them take a scope parameter. An unknown name throws IllegalStateException through
     * error().
     */
    override fun getSignature(methodName: String): RpcSignature {
        // Only configureAdditionalLogging has a parameter. It is a single nullable String, so a
        // null config text is valid on the wire. The other methods send an empty parameter array.
        return when (methodName) {
            "subscribeToProcessCpuUsage" -> RpcSignature(
                methodName = "subscribeToProcessCpuUsage",
                parameters = emptyArray(),
                returnType = RemoteKind.Flow(RemoteKind.Data(serializer<CpuUsage>()), hasScopeParameter = false),
            )
            "subscribeToMemoryUsage" -> RpcSignature(
                methodName = "subscribeToMemoryUsage",
                parameters = emptyArray(),
                returnType = RemoteKind.Flow(RemoteKind.Data(serializer<MemoryUsage>()), hasScopeParameter = false),
            )
            "throwException" -> RpcSignature(
                methodName = "throwException",
                parameters = emptyArray(),
                returnType = RemoteKind.Data(serializer<Unit>()),
            )
            "configureAdditionalLogging" -> RpcSignature(
                methodName = "configureAdditionalLogging",
                parameters = arrayOf(
                    ParameterDescriptor(
                        name = "configText",
                        kind = RemoteKind.Data(serializer<String?>()),
                    ),
                ),
                returnType = RemoteKind.Data(serializer<Unit>()),
            )
            "threadDump" -> RpcSignature(
                methodName = "threadDump",
                parameters = emptyArray(),
                returnType = RemoteKind.Data(serializer<String>()),
            )
            "getWorkspaceConnectionInfo" -> RpcSignature(
                methodName = "getWorkspaceConnectionInfo",
                parameters = emptyArray(),
                returnType = RemoteKind.Data(serializer<DiagnosticsConnectionInfo>()),
            )
            "subscribeToCpuUsage" -> RpcSignature(
                methodName = "subscribeToCpuUsage",
                parameters = emptyArray(),
                returnType = RemoteKind.Flow(RemoteKind.Data(serializer<CpuUsage>()), hasScopeParameter = false),
            )
            "invalidateCaches" -> RpcSignature(
                methodName = "invalidateCaches",
                parameters = emptyArray(),
                returnType = RemoteKind.Data(serializer<BackendRestartNeeded>()),
            )
            "subscribeToProcessMemoryUsage" -> RpcSignature(
                methodName = "subscribeToProcessMemoryUsage",
                parameters = emptyArray(),
                returnType = RemoteKind.Flow(RemoteKind.Data(serializer<MemoryUsage>()), hasScopeParameter = false),
            )
            "subscribeToBackendExceptions" -> RpcSignature(
                methodName = "subscribeToBackendExceptions",
                parameters = emptyArray(),
                returnType = RemoteKind.Flow(RemoteKind.Data(serializer<ExceptionEvent>()), hasScopeParameter = false),
            )
            else -> error("fleet.plugins.smartMode.common.DiagnosticsService does not have method $methodName")
        }
    }

    /**
     * This same fully qualified name appears in the error messages of getSignature and call.
     */
    override val apiFqn: String get() = "fleet.plugins.smartMode.common.DiagnosticsService"

    /**
     * args are positional and follow the order of the parameters in getSignature. For
     * configureAdditionalLogging, args[0] must be a String or null, or the cast throws
     * ClassCastException. The result is returned as Any?, and its shape (a value or a flow) must
     * match the kind declared in getSignature.
     */
    override suspend fun call(impl: DiagnosticsService, methodName: String, args: Array<Any?>): Any? {
        // Each branch casts impl to DiagnosticsApi. If an implementation does not also implement
        // that interface, the call fails with ClassCastException, not with the unknown-method
        // error.
        return when (methodName) {
            "subscribeToProcessCpuUsage" -> (impl as DiagnosticsApi).subscribeToProcessCpuUsage()
            "subscribeToMemoryUsage" -> (impl as DiagnosticsApi).subscribeToMemoryUsage()
            "throwException" -> {
                (impl as DiagnosticsApi).throwException()
            }
            "configureAdditionalLogging" -> {
                (impl as DiagnosticsApi).configureAdditionalLogging(args[0] as String?)
            }
            "threadDump" -> (impl as DiagnosticsApi).threadDump()
            "getWorkspaceConnectionInfo" -> (impl as DiagnosticsApi).getWorkspaceConnectionInfo()
            "subscribeToCpuUsage" -> (impl as DiagnosticsApi).subscribeToCpuUsage()
            "invalidateCaches" -> (impl as DiagnosticsApi).invalidateCaches()
            "subscribeToProcessMemoryUsage" -> (impl as DiagnosticsApi).subscribeToProcessMemoryUsage()
            "subscribeToBackendExceptions" -> (impl as DiagnosticsApi).subscribeToBackendExceptions()
            else -> error("fleet.plugins.smartMode.common.DiagnosticsService does not have method $methodName")
        }
    }

    override fun clientStub(proxy: suspend (String, Array<Any?>) -> Any?): DiagnosticsService {
        // The cast treats the suspend proxy as a plain function with an extra trailing
        // Continuation argument, which is how Kotlin represents suspend function types at run
        // time.
        return DiagnosticsServiceClientStub(proxy as (String, Array<Any?>, Continuation<Any?>) -> Any?)
    }
}
