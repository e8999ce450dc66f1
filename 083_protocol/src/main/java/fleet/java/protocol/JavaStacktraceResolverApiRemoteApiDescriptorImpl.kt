/*
 * Describes the one remote method, resolveLocation, to the RPC layer. getSignature gives its
 * parameter names and the kotlinx serializers for its arguments and result. call unpacks an
 * argument array and invokes the method on a server-side implementation. clientStub wraps a proxy
 * function for the calling side. Both getSignature and call switch on the same name, and any other
 * name ends in error.
 */
package fleet.java.protocol

import fleet.protocol.run.StacktraceResolveLocation
import fleet.protocol.run.StacktraceResolverApi
import fleet.rpc.ParameterDescriptor
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.RemoteKind.Data
import fleet.rpc.RpcSignature
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer

object JavaStacktraceResolverApiRemoteApiDescriptorImpl : RemoteApiDescriptor<JavaStacktraceResolverApi> {
    override fun getSignature(methodName: String): RpcSignature {
        when (methodName) {
            "resolveLocation" -> return RpcSignature(
                methodName = "resolveLocation",
                parameterDescriptors = arrayOf(
                    ParameterDescriptor(parameterName = "context", kType = Data(surrogate = ListSerializer(String.serializer()))),
                    ParameterDescriptor(parameterName = "targetLine", kType = Data(surrogate = String.serializer())),
                ),
                returnType = Data(surrogate = ListSerializer(StacktraceResolveLocation.serializer()))
            )
        }
        // For example, getSignature("resolve") throws IllegalStateException with the message
        // "fleet.java.protocol.JavaStacktraceResolverApi does not have method resolve".
        error("${apiFqn} does not have method ${methodName}")
    }

    /**
     * args must come in descriptor order: args[0] is the context list and args[1] the target line.
     * impl is used through its StacktraceResolverApi type, so an impl that is not one fails that
     * cast.
     */
    override suspend fun call(impl: JavaStacktraceResolverApi, methodName: String, args: Array<Any?>): Any? {
        when (methodName) {
            "resolveLocation" -> return (impl as StacktraceResolverApi).resolveLocation(
                context = args[0] as List<String>,
                targetLine = args[1] as String,
            )
        }
        error("${apiFqn} does not have method ${methodName}")
    }
    override fun clientStub(proxy: suspend (methodName: String, args: Array<Any?>) -> Any?): JavaStacktraceResolverApi {
        return JavaStacktraceResolverApiClientStub(invocationHandler = proxy)
    }

    override val apiFqn: String get() {
        return API_FQN
    }


    private const val API_FQN = "fleet.java.protocol.JavaStacktraceResolverApi"
}
