/*
 * Exposes ServiceEntity's api property as a mutable property reference, where get and set cast the
 * untyped receiver and forward to the property.
 */
package fleet.common.topology

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object LegacyServiceMirrorCreateLegacyApiServiceEntitiesApiAttributeClosure2x2x1x4x5x1 : MutablePropertyReference1Impl(ServiceEntity::class.java, "api", "getApi()Ljava/lang/String;", 0) {
  override fun get(receiver: Any?): Any? = (receiver as ServiceEntity<*>).api

  override fun set(receiver: Any?, value: Any?) {
    (receiver as ServiceEntity<*>).api = value as String
  }
}
