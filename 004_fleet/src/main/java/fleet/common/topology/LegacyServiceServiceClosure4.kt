/*
 * Publicly exposes ServiceEntity's legacyProvider as a singleton mutable property reference whose
 * get and set cast the untyped receiver to ServiceEntity.
 */
package fleet.common.topology

import kotlin.jvm.internal.MutablePropertyReference1Impl

// Property reference to ServiceEntity.legacyProvider
object LegacyServiceServiceClosure4 : MutablePropertyReference1Impl(ServiceEntity::class.java, "legacyProvider", "getLegacyProvider()Lfleet/common/topology/LegacyServiceProviderEntity;", 0) {
  override fun get(receiver: Any?): Any? = (receiver as ServiceEntity<*>).legacyProvider
  /**
   * Setting needs a ServiceProviderEntity value, or the cast throws before any write happens.
   */
  override fun set(receiver: Any?, value: Any?) {
    (receiver as ServiceEntity<*>).legacyProvider = value as ServiceProviderEntity
  }
}
