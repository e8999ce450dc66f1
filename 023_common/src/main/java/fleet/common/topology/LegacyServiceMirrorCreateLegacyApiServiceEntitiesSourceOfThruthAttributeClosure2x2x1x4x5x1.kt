/*
 * Exposes ServiceEntity's sourceOfTruth property as a mutable property reference, and reads return
 * the current value without a cast.
 */
package fleet.common.topology

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object LegacyServiceMirrorCreateLegacyApiServiceEntitiesSourceOfThruthAttributeClosure2x2x1x4x5x1 : MutablePropertyReference1Impl(ServiceEntity::class.java, "sourceOfTruth", "getSourceOfTruth()Lfleet/common/topology/ServiceEntity2;", 0) {
  override fun get(receiver: Any?): Any? = (receiver as ServiceEntity<*>).sourceOfTruth

  /**
   * Writes cast the value to ServiceEntity2 before storing it.
   */
  override fun set(receiver: Any?, value: Any?) {
    (receiver as ServiceEntity<*>).sourceOfTruth = value as ServiceEntity2
  }
}
