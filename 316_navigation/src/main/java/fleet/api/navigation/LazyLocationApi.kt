package fleet.api.navigation

import fleet.api.IOError
import fleet.api.LazyLocation
import fleet.api.Location
import fleet.api.RpcResult
import fleet.api.topology.ApiKey
import fleet.rpc.ParameterDescriptor
import fleet.rpc.RemoteApi
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.RemoteKind
import fleet.rpc.Rpc
import fleet.rpc.RpcSignature
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Why a lazy location could not be found. */
@Serializable
sealed class LazyLocationError {
  @Serializable @SerialName("NotFound")
  data class NotFound(val description: String) : LazyLocationError()

  @Serializable @SerialName("Io")
  data class Io(val error: IOError) : LazyLocationError()
}

/** The text shown to the user for this error. */
fun LazyLocationError.message(): String = when (this) {
  is LazyLocationError.NotFound -> description
  is LazyLocationError.Io -> error.message
}

/** Finds the places of the lazy locations its provider handed out. */
@Rpc
interface LazyLocationApi : RemoteApi<Unit> {
  suspend fun resolveLazyLocation(lazyLocation: LazyLocation): RpcResult<Location, LazyLocationError>

  companion object : ApiKey<LazyLocationApi> by ApiKey.build(LazyLocationApiRemoteApiDescriptorImpl)
}

/** Describes [LazyLocationApi] to the rpc layer. */
@Suppress("UNCHECKED_CAST")
object LazyLocationApiRemoteApiDescriptorImpl : RemoteApiDescriptor<LazyLocationApi> {
  override val apiFqn: String = "fleet.api.navigation.LazyLocationApi"

  override fun getSignature(methodName: String): RpcSignature = when (methodName) {
    "resolveLazyLocation" -> RpcSignature(methodName, arrayOf(ParameterDescriptor("lazyLocation", RemoteKind.Data(LazyLocation.serializer()))),
                                          RemoteKind.Data(RpcResult.serializer(Location.serializer(), LazyLocationError.serializer())))
    else -> error("$apiFqn does not have method $methodName")
  }

  override suspend fun call(impl: LazyLocationApi, methodName: String, args: Array<Any?>): Any? = when (methodName) {
    "resolveLazyLocation" -> impl.resolveLazyLocation(args[0] as LazyLocation)
    else -> error("$apiFqn does not have method $methodName")
  }

  override fun clientStub(proxy: suspend (name: String, args: Array<Any?>) -> Any?): LazyLocationApi = object : LazyLocationApi {
    override suspend fun resolveLazyLocation(lazyLocation: LazyLocation) =
      proxy("resolveLazyLocation", arrayOf(lazyLocation)) as RpcResult<Location, LazyLocationError>
  }
}
