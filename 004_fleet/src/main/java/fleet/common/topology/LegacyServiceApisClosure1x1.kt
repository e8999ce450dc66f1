/*
 * Exposes ServiceEntity's legacyProvider as one shared, mutable property reference object that
 * reads and writes the property on any receiver passed in.
 */
package fleet.common.topology

import kotlin.jvm.internal.MutablePropertyReference1Impl

// Property reference to ServiceEntity.legacyProvider
internal object LegacyServiceApisClosure1x1 : MutablePropertyReference1Impl(ServiceEntity::class.java, "legacyProvider", "getLegacyProvider()Lfleet/common/topology/LegacyServiceProviderEntity;", 0) {
  override fun get(receiver: Any?): Any? = (receiver as ServiceEntity<*>).legacyProvider
  /**
   * A receiver that is not a ServiceEntity fails the cast, and so does a value that is not a
   * ServiceProviderEntity.
   */
  override fun set(receiver: Any?, value: Any?) {
    (receiver as ServiceEntity<*>).legacyProvider = value as ServiceProviderEntity
  }
}
