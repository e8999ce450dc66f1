/*
 * Exposes ServiceEntity's provider property as a mutable property reference that reads and writes
 * it on an untyped receiver.
 */
package fleet.common.topology

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object LegacyServiceMirrorCreateLegacyApiServiceEntitiesProviderAttributeClosure2x2x1x4x5x1 : MutablePropertyReference1Impl(ServiceEntity::class.java, "provider", "getProvider()Lfleet/common/topology/ServiceProviderEntity;", 0) {
  override fun get(receiver: Any?): Any? = (receiver as ServiceEntity<*>).provider

  /**
   * The value must be a ServiceProviderEntity, or the cast throws.
   */
  override fun set(receiver: Any?, value: Any?) {
    (receiver as ServiceEntity<*>).provider = value as ServiceProviderEntity
  }
}
