/*
 * Exposes ServiceEntity's api as one shared, mutable property reference object that reads and
 * writes it on the receiver given.
 */
package fleet.common.topology

import kotlin.jvm.internal.MutablePropertyReference1Impl

// Property reference to ServiceEntity.api
internal object LegacyServiceApisClosure1x2x1 : MutablePropertyReference1Impl(ServiceEntity::class.java, "api", "getApi()Ljava/lang/String;", 0) {
  override fun get(receiver: Any?): Any? = (receiver as ServiceEntity<*>).api
  /**
   * The value must be a String, or the cast throws.
   */
  override fun set(receiver: Any?, value: Any?) {
    (receiver as ServiceEntity<*>).api = value as String
  }
}
