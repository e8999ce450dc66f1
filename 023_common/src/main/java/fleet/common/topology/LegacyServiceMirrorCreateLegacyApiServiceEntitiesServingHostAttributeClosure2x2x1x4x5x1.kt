/*
 * Exposes HostServiceEntity's servingHost property as a mutable property reference over an untyped
 * receiver.
 */
package fleet.common.topology

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object LegacyServiceMirrorCreateLegacyApiServiceEntitiesServingHostAttributeClosure2x2x1x4x5x1 : MutablePropertyReference1Impl(HostServiceEntity::class.java, "servingHost", "getServingHost()Lfleet/common/topology/HostEntity;", 0) {
  override fun get(receiver: Any?): Any? = (receiver as HostServiceEntity<*>).servingHost

  /**
   * The value is cast to HostEntity, so any other type throws on write.
   */
  override fun set(receiver: Any?, value: Any?) {
    (receiver as HostServiceEntity<*>).servingHost = value as HostEntity
  }
}
