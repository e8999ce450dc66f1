package fleet.api.topology

import fleet.rpc.ParameterDescriptor
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.RemoteKind
import fleet.rpc.RpcSignature
import kotlinx.coroutines.flow.Flow
import kotlinx.serialization.builtins.SetSerializer
import kotlinx.serialization.builtins.nullable

/** Describes [TopologyApi] to the rpc layer. */
@Suppress("UNCHECKED_CAST")
object TopologyApiRemoteApiDescriptorImpl : RemoteApiDescriptor<TopologyApi> {
  override val apiFqn: String = "fleet.api.topology.TopologyApi"

  override fun getSignature(methodName: String): RpcSignature = when (methodName) {
    "subscribe" -> RpcSignature(methodName, arrayOf(), RemoteKind.Flow(RemoteKind.Data(TopologyUpdate.serializer())))
    else -> error("$apiFqn does not have method $methodName")
  }

  override suspend fun call(impl: TopologyApi, methodName: String, args: Array<Any?>): Any? = when (methodName) {
    "subscribe" -> impl.subscribe()
    else -> error("$apiFqn does not have method $methodName")
  }

  override fun clientStub(proxy: suspend (name: String, args: Array<Any?>) -> Any?): TopologyApi = object : TopologyApi {
    override suspend fun subscribe() = proxy("subscribe", arrayOf()) as Flow<TopologyUpdate>
  }
}

/** Describes [TopologyEndpointApi] to the rpc layer. */
@Suppress("UNCHECKED_CAST")
object TopologyEndpointApiRemoteApiDescriptorImpl : RemoteApiDescriptor<TopologyEndpointApi> {
  override val apiFqn: String = "fleet.api.topology.TopologyEndpointApi"

  override fun getSignature(methodName: String): RpcSignature = when (methodName) {
    "endpointDescription" -> RpcSignature(methodName, arrayOf(), RemoteKind.Data(EndpointDescription.serializer()))
    "providers" -> RpcSignature(methodName, arrayOf(), RemoteKind.Flow(RemoteKind.Data(SetSerializer(ProviderId.serializer()))))
    "providerDescription" -> RpcSignature(methodName, arrayOf(ParameterDescriptor("providerId", RemoteKind.Data(ProviderId.serializer()))),
                                          RemoteKind.Data(ProviderDescription.serializer().nullable))
    else -> error("$apiFqn does not have method $methodName")
  }

  override suspend fun call(impl: TopologyEndpointApi, methodName: String, args: Array<Any?>): Any? = when (methodName) {
    "endpointDescription" -> impl.endpointDescription()
    "providers" -> impl.providers()
    "providerDescription" -> impl.providerDescription(args[0] as ProviderId)
    else -> error("$apiFqn does not have method $methodName")
  }

  override fun clientStub(proxy: suspend (name: String, args: Array<Any?>) -> Any?): TopologyEndpointApi = object : TopologyEndpointApi {
    override suspend fun endpointDescription() = proxy("endpointDescription", arrayOf()) as EndpointDescription
    override suspend fun providers() = proxy("providers", arrayOf()) as Flow<Set<ProviderId>>
    override suspend fun providerDescription(providerId: ProviderId) = proxy("providerDescription", arrayOf(providerId)) as ProviderDescription?
  }
}
