/*
 * Describes the older service entity shape. Its resolve builds an RPC proxy routed through this
 * entity's provider but addressed to the instance id and impl of its sourceOfTruth ServiceEntity2.
 */
package fleet.common.topology

import com.jetbrains.rhizomedb.CascadeDeleteBy
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Indexed
import fleet.common.topology.impl.contextualRpcProxy
import fleet.common.topology.impl.impl
import fleet.kernel.Kernel
import fleet.kernel.ResolvableApiEntity
import fleet.kernel.SharedEntity
import fleet.rpc.RemoteApi
import fleet.rpc.RemoteApiDescriptor
import kotlin.reflect.KClass

interface ServiceEntity<T : RemoteApi<*>> : ResolvableApiEntity<T>, SharedEntity {
  @Indexed
  var api: String

  @CascadeDeleteBy
  var provider: ServiceProviderEntity

  @CascadeDeleteBy
  var sourceOfTruth: ServiceEntity2?

  /**
   * The provider this service was mirrored from.
   */
  var legacyProvider: ServiceProviderEntity
    get() = provider
    set(value) {
      provider = value
    }

  /**
   * Both supertypes supply entityClass, so Kotlin requires this override; it keeps
   * ResolvableApiEntity's version.
   */
  override val entityClass: KClass<out Entity>
    get() = super<ResolvableApiEntity>.entityClass

  override fun resolve(kernel: Kernel, remoteApiDescriptor: RemoteApiDescriptor<T>): T {
    // Throws IllegalArgumentException naming the API, route and provider when no source of truth
    // is set.
    val sourceOfTruth = requireNotNull(sourceOfTruth) {
      "no source of truth for ${remoteApiDescriptor.apiFqn} on ${provider.route} (${provider.presentableName})"
    }
    return contextualRpcProxy(remoteApiDescriptor,
      route = provider.route,
      instanceId = sourceOfTruth.serviceId,
      impl = sourceOfTruth.impl)
  }
}
