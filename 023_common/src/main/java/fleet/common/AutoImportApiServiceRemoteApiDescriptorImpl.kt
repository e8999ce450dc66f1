/*
 * Describes AutoImportApiService to the RPC layer by method name. getSignature gives each of the
 * three methods' parameters and result serializer. call runs the named method on a local
 * implementation, and clientStub wraps a proxy function into a stub that sends calls by name. Any
 * other name makes both lookups throw IllegalStateException via error.
 */
package fleet.common

import kotlin.coroutines.Continuation
import fleet.api.AutoImportNotification
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.RemoteKind
import fleet.rpc.RpcSignature

import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer

object AutoImportApiServiceRemoteApiDescriptorImpl : RemoteApiDescriptor<AutoImportApiService> {
  override fun getSignature(methodName: String): RpcSignature {
    when (methodName) {
  "scheduleImport" -> {
    return RpcSignature(
    methodName = "scheduleImport",
    params = arrayOf(

    ),
    returnType = RemoteKind.Data(Unit.serializer()))


  }
  "hideNotification" -> {
    return RpcSignature(
    methodName = "hideNotification",
    params = arrayOf(

    ),
    returnType = RemoteKind.Data(Unit.serializer()))


  }
  "subscribeForImportNotifications" -> {
    return RpcSignature(
    methodName = "subscribeForImportNotifications",
    params = arrayOf(

    ),
    returnType = RemoteKind.Flow(RemoteKind.Data(AutoImportNotification.serializer().nullable), false))


  }
      else -> error("fleet.common.AutoImportApiService does not have method $methodName")
    }
  }

  override suspend fun call(impl: AutoImportApiService, methodName: String, args: Array<Any?>): Any {
    when (methodName) {
  "scheduleImport" -> {
    // Unit-returning methods still return their Unit result, so the caller gets a non-null value
    // matching the Unit serializer declared in getSignature.
    val res = impl.scheduleImport()



    return res
  }
  "hideNotification" -> {
    val res = impl.hideNotification()



    return res
  }
  "subscribeForImportNotifications" -> {
    val res = impl.subscribeForImportNotifications()



    return res
  }
      else -> error("fleet.common.AutoImportApiService does not have method $methodName")
    }
  }

  /**
   * The suspend proxy is cast to its JVM shape, which takes an explicit Continuation parameter,
   * and that unchecked function is handed to the stub.
   */
  override fun clientStub(proxy: suspend (String, Array<Any?>) -> Any?): AutoImportApiService =
    AutoImportApiServiceClientStub(proxy as (String, Array<Any>, Continuation<Any>) -> Any)

  /**
   * This is the fully qualified interface name, the same text used in the error messages above.
   */
  override val apiFqn: String
      get() = "fleet.common.AutoImportApiService"
}
