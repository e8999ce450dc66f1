/*
 * Implements the service on the client side by forwarding every API call to a supplied invocation
 * handler. Each call sends its method name, its arguments packed in declaration order, and the
 * caller's continuation.
 */
package fleet.common.code.parameter

import fleet.common.topology.ServiceEntity
import fleet.common.topology.DetachedServiceEntity
import fleet.protocol.code.parameterInfo.ParameterInfoApi
import fleet.api.SourcePosition
import fleet.protocol.code.parameterInfo.ParameterInfoResult
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

/**
 * Entity membership comes from a DetachedServiceEntity, so the two overridden API methods are the
 * only logic in this class.
 */
class ParameterInfoServiceClientStub(val invocationHandler: (methodName: String, args: Array<Any?>, continuation: Continuation<Any?>) -> Any?) : ParameterInfoService, ServiceEntity<ParameterInfoApi> by DetachedServiceEntity() {

    override suspend fun getParameterInfo(position: SourcePosition): List<ParameterInfoResult> {
        // suspendCoroutineUninterceptedOrReturn lets the handler either return the result directly
        // or return the suspension marker and resume cont later. The cast widens the continuation
        // to Any?, so whatever the handler produces is taken as the list without a check.
        return suspendCoroutineUninterceptedOrReturn { cont ->
            invocationHandler(
                    "getParameterInfo",
                    arrayOf(position),
                    cont as Continuation<Any?>
            )
        }
    }

    /**
     * The array order here is position, then previousPosition. It must match the indices the
     * descriptor's call reads back.
     */
    override suspend fun getUpdatedParameterInfo(position: SourcePosition, previousPosition: SourcePosition): List<ParameterInfoResult> {
        return suspendCoroutineUninterceptedOrReturn { cont ->
            invocationHandler(
                    "getUpdatedParameterInfo",
                    arrayOf(position, previousPosition),
                    cont as Continuation<Any?>
            )
        }
    }
}
