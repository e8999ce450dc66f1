/*
 * Gives a mutable property reference to ServiceEntity's api property, with get and set casting the
 * untyped receiver before forwarding.
 */
package fleet.common.topology

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object LegacyServiceMirrorCreateLegacyApiServiceEntitiesServicesToCreateExistingClosure2x2x1x1x1 : MutablePropertyReference1Impl(ServiceEntity::class.java, "api", "getApi()Ljava/lang/String;", 0) {
  override fun get(receiver: Any?): Any? = (receiver as ServiceEntity<*>).api

  override fun set(receiver: Any?, value: Any?) {
    (receiver as ServiceEntity<*>).api = value as String
  }
}
