/*
 * Reads and writes the servingHost of any HostServiceEntity through one singleton reference, whose
 * getter descriptor gives the property type as HostEntity.
 */
package fleet.common.topology

import kotlin.jvm.internal.MutablePropertyReference1Impl

// Property reference to HostServiceEntity::servingHost
internal object LegacyServiceMirrorCreateLegacyApiServiceEntitiesServingHostAttributeClosure2x2x1x4x5x1 :
  MutablePropertyReference1Impl(
    HostServiceEntity::class.java,
    "servingHost",
    "getServingHost()Lfleet/common/topology/HostEntity;",
    0,
  ) {

  override fun get(receiver: Any?): Any? =
    (receiver as HostServiceEntity).servingHost

  /**
   * A receiver or value of the wrong type makes a cast throw.
   */
  override fun set(receiver: Any?, value: Any?) {
    (receiver as HostServiceEntity).servingHost = value as HostEntity
  }
}
