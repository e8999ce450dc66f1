/*
 * Exposes HostServiceEntity's os property as a mutable property reference over an untyped
 * receiver.
 */
package fleet.common.topology

import fleet.api.Os
import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object LegacyServiceMirrorCreateLegacyApiServiceEntitiesOsAttributeClosure2x2x1x4x5x1 : MutablePropertyReference1Impl(HostServiceEntity::class.java, "os", "getOs()Lfleet/api/Os;", 0) {
  override fun get(receiver: Any?): Any? = (receiver as HostServiceEntity<*>).os

  /**
   * Receiver and value are both cast, so mismatched types throw.
   */
  override fun set(receiver: Any?, value: Any?) {
    (receiver as HostServiceEntity<*>).os = value as Os
  }
}
