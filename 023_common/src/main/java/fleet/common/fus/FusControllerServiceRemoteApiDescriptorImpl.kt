/*
 * Tells the RPC layer how to reach FusControllerService, whose one known method is
 * setReportingState(Boolean): Unit. getSignature supplies its serializers, call routes a method
 * name and argument array to an implementation, and clientStub turns a proxy function into a
 * caller-side stub; any other name throws IllegalStateException.
 */
package fleet.common.fus

import fleet.rpc.ParameterDescriptor
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.RemoteKind
import fleet.rpc.RpcSignature
import kotlinx.serialization.builtins.serializer

object FusControllerServiceRemoteApiDescriptorImpl : RemoteApiDescriptor<FusControllerService> {
    override fun getSignature(methodName: String): RpcSignature = when (methodName) {
        "setReportingState" -> RpcSignature("setReportingState", arrayOf(
            ParameterDescriptor("enabled", RemoteKind.Data(Boolean.serializer()))
        ), RemoteKind.Data(Unit.serializer()))
        else -> throw IllegalStateException("fleet.common.fus.FusControllerService does not have method $methodName")
    }

    override suspend fun call(impl: FusControllerService, methodName: String, args: Array<Any?>): Any? {
        when (methodName) {
            "setReportingState" -> {
                // The argument is cast by position, so args must follow the order of the
                // descriptors given in getSignature.
                return impl.setReportingState(
                    args[0] as Boolean
                )
            }
            else -> throw IllegalStateException("fleet.common.fus.FusControllerService does not have method $methodName")
        }
    }

    override val apiFqn: String
        get() = "fleet.common.fus.FusControllerService"

    override fun clientStub(proxy: suspend (String, Array<Any?>) -> Any?): FusControllerService {
        // The stub invokes the suspend proxy in its Continuation-taking form, hence this cast.
        @Suppress("UNCHECKED_CAST")
        return FusControllerServiceClientStub(proxy as (String, Array<out Any>?, kotlin.coroutines.Continuation<Any>) -> Any)
    }
}
