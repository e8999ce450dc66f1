package fleet.api.workspace

import fleet.api.topology.ApiKey
import fleet.rpc.RemoteApi
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.RemoteKind
import fleet.rpc.Rpc
import fleet.rpc.RpcSignature
import kotlinx.serialization.builtins.serializer

/** Tells whether the workspace server runs translated by Rosetta (an x86 build on an ARM Mac). */
@Rpc
interface RosettaApi : RemoteApi<Unit> {
  suspend fun isUnderRosetta(): Boolean

  companion object : ApiKey<RosettaApi> by ApiKey.build(RosettaApiRemoteApiDescriptorImpl)
}

object RosettaApiRemoteApiDescriptorImpl : RemoteApiDescriptor<RosettaApi> {
  override val apiFqn: String = "fleet.api.workspace.RosettaApi"

  override fun getSignature(methodName: String): RpcSignature = when (methodName) {
    "isUnderRosetta" -> RpcSignature(methodName, arrayOf(), RemoteKind.Data(Boolean.serializer()))
    else -> error("$apiFqn does not have method $methodName")
  }

  override suspend fun call(impl: RosettaApi, methodName: String, args: Array<Any?>): Any? = when (methodName) {
    "isUnderRosetta" -> impl.isUnderRosetta()
    else -> error("$apiFqn does not have method $methodName")
  }

  override fun clientStub(proxy: suspend (name: String, args: Array<Any?>) -> Any?): RosettaApi = object : RosettaApi {
    override suspend fun isUnderRosetta() = proxy("isUnderRosetta", arrayOf()) as Boolean
  }
}
