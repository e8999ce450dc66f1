/*
 * A mutable property reference to ServiceEntity's legacyProvider, giving get and set access on any
 * receiver passed in.
 */
package fleet.plugins.devkit.frontend

import fleet.common.topology.LegacyServiceProviderEntity
import fleet.common.topology.ServiceEntity
import fleet.common.topology.ServiceProviderEntity

import kotlin.jvm.internal.MutablePropertyReference1Impl

/**
 * The owner class, the property name and the getter signature passed here describe the property
 * for reflection; get and set below do the actual access.
 */
internal object HealthCheckTabEntityServiceProviderViewClosure1x4 : MutablePropertyReference1Impl(ServiceEntity::class.java, "legacyProvider",
    "getLegacyProvider()Lfleet/common/topology/LegacyServiceProviderEntity;", 0) {
  override fun get(receiver: Any?): Any? {
    return (receiver as ServiceEntity<*>).legacyProvider
  }

  /**
   * Both the receiver and the value are cast without checks, so any other type throws
   * ClassCastException.
   */
  override fun set(receiver: Any?, value: Any?) {
    (receiver as ServiceEntity<*>).legacyProvider = value as ServiceProviderEntity
  }
}
