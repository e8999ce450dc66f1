/*
 * Wraps one service instance as a Service<A>, building its RPC proxy and decoding its metadata
 * lazily on first access from the API key's descriptor.
 */
package fleet.common.topology

import fleet.api.topology.ApiKey
import fleet.common.topology.impl.Implementation
import fleet.common.topology.impl.contextualRpcProxy
import fleet.rpc.RemoteApi
import fleet.rpc.core.InstanceId
import fleet.util.UID
import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement

private data class ServiceInstance<A : RemoteApi<*>>(
  private val apiKey: ApiKey<A>,
  private val serviceProviderEntity: ServiceProviderEntity,
  private val instanceId: InstanceId,
  private val route: UID,
  private val impl: Implementation?,
  private val metaJson: JsonElement,
) : Service<A> {

  @Suppress("UNCHECKED_CAST")
  override val api: A by lazy {
    // The proxy is addressed by this route and instance id, with the nullable impl passed through
    // unchanged.
    contextualRpcProxy(apiKey.descriptor.remoteApiDescriptor, route, instanceId, impl)
  }

  @Suppress("UNCHECKED_CAST")
  val metaInternal: Any? by lazy {
    // Decoding errors are rethrown with the instance id and API name; lazy stores nothing on
    // failure, so each later access retries the decode.
    try {
      Json.decodeFromJsonElement(apiKey.descriptor.metaSerializer as DeserializationStrategy<Any?>, metaJson)
    }
    catch (e: SerializationException) {
      throw RuntimeException("Failed to deserialize meta for service $instanceId (${apiKey.descriptor.fqn})", e)
    }
  }

  override fun getProvider(): ServiceProviderEntity = serviceProviderEntity

  override fun toString(): String = "Service(${apiKey.descriptor.fqn.fqn}/$instanceId)"
}
