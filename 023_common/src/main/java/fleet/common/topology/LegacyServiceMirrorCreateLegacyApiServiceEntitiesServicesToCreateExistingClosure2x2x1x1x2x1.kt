/*
 * Gives a mutable property reference to ServiceEntity's provider property, casting the untyped
 * receiver on every read and write.
 */
package fleet.common.topology

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object LegacyServiceMirrorCreateLegacyApiServiceEntitiesServicesToCreateExistingClosure2x2x1x1x2x1 : MutablePropertyReference1Impl(ServiceEntity::class.java, "provider", "getProvider()Lfleet/common/topology/ServiceProviderEntity;", 0) {
  override fun get(receiver: Any?): Any? = (receiver as ServiceEntity<*>).provider

  /**
   * Writes accept only a ServiceProviderEntity value.
   */
  override fun set(receiver: Any?, value: Any?) {
    (receiver as ServiceEntity<*>).provider = value as ServiceProviderEntity
  }
}
