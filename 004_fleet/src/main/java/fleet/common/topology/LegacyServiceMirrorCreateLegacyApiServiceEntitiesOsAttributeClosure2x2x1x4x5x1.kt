/*
 * Gives get and set access to the os of any HostServiceEntity through one singleton reference,
 * which carries the property name and its JVM getter signature.
 */
package fleet.common.topology

import fleet.api.Os
import kotlin.jvm.internal.MutablePropertyReference1Impl

// Property reference to HostServiceEntity::os
internal object LegacyServiceMirrorCreateLegacyApiServiceEntitiesOsAttributeClosure2x2x1x4x5x1 :
  MutablePropertyReference1Impl(HostServiceEntity::class.java, "os", "getOs()Lfleet/api/Os;", 0) {

  override fun get(receiver: Any?): Any? =
    (receiver as HostServiceEntity).os

  override fun set(receiver: Any?, value: Any?) {
    (receiver as HostServiceEntity).os = value as Os
  }
}
