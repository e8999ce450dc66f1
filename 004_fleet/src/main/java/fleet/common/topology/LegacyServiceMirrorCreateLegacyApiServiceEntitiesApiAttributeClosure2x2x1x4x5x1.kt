/*
 * Lets code read and write the api String of any ServiceEntity through one shared reference object
 * that takes the entity as its receiver.
 */
package fleet.common.topology

import kotlin.jvm.internal.MutablePropertyReference1Impl

// Property reference to ServiceEntity::api
internal object LegacyServiceMirrorCreateLegacyApiServiceEntitiesApiAttributeClosure2x2x1x4x5x1 :
  MutablePropertyReference1Impl(ServiceEntity::class.java, "api", "getApi()Ljava/lang/String;", 0) {

  override fun get(receiver: Any?): Any? =
    (receiver as ServiceEntity).api

  /**
   * Setting a value that is not a String makes the cast throw.
   */
  override fun set(receiver: Any?, value: Any?) {
    (receiver as ServiceEntity).api = value as String
  }
}
