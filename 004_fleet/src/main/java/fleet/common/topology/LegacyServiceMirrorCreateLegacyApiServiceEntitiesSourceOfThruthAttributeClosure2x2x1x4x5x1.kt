/*
 * Reads and writes sourceOfTruth on any ServiceEntity through one singleton reference, and its
 * getter descriptor records that the property holds a ServiceEntity2.
 */
package fleet.common.topology

import kotlin.jvm.internal.MutablePropertyReference1Impl

// Property reference to ServiceEntity::sourceOfTruth
internal object LegacyServiceMirrorCreateLegacyApiServiceEntitiesSourceOfThruthAttributeClosure2x2x1x4x5x1 :
  MutablePropertyReference1Impl(
    ServiceEntity::class.java,
    "sourceOfTruth",
    "getSourceOfTruth()Lfleet/common/topology/ServiceEntity2;",
    0,
  ) {

  override fun get(receiver: Any?): Any? =
    (receiver as ServiceEntity).sourceOfTruth

  /**
   * Setting a value that is not a ServiceEntity2 throws on the cast.
   */
  override fun set(receiver: Any?, value: Any?) {
    (receiver as ServiceEntity).sourceOfTruth = value as ServiceEntity2
  }
}
