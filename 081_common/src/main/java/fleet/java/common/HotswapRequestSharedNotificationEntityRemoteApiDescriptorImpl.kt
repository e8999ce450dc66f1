/*
 * Describes the entity for RPC even though it declares no callable methods. Signature lookup and
 * dispatch reject every method name with IllegalStateException. Only clientStub and apiFqn return
 * usable results.
 */
package fleet.java.common

import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.RpcSignature
import kotlin.coroutines.Continuation

/**
 * Entity HotswapRequestSharedNotificationEntity RMI facade
 */
object HotswapRequestSharedNotificationEntityRemoteApiDescriptorImpl : RemoteApiDescriptor<HotswapRequestSharedNotificationEntity> {
    override fun getSignature(methodName: String): RpcSignature =
        throw IllegalStateException("fleet.java.common.HotswapRequestSharedNotificationEntity does not have method ${methodName}")

    override suspend fun call(
        impl: HotswapRequestSharedNotificationEntity,
        methodName: String,
        args: Array<Any?>
    ): Any? =
        when (methodName) {
            else -> throw IllegalStateException("fleet.java.common.HotswapRequestSharedNotificationEntity does not have method ${methodName}")
        }

    /**
     * On the JVM a suspend lambda takes an extra Continuation argument, which is why the proxy is
     * cast to the three-argument form.
     */
    override fun clientStub(proxy: suspend (String, Array<Any?>) -> Any?): HotswapRequestSharedNotificationEntity =
        HotswapRequestSharedNotificationEntityClientStub(proxy as (fqn: String, args: Array<Any?>, continuation: Continuation<Any>) -> Any)

    /**
     * Matches the interface's fully qualified name quoted in the error messages above.
     */
    override val apiFqn: String
        get() = "fleet.java.common.HotswapRequestSharedNotificationEntity"
}
