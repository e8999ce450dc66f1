/*
 * Reads and writes the legacyProvider of any ServiceEntity through one singleton property
 * reference, whose descriptor names a getter returning LegacyServiceProviderEntity.
 */
package fleet.common.topology

import kotlin.jvm.internal.MutablePropertyReference1Impl

// Property reference to ServiceEntity::legacyProvider
internal object LegacyServiceMirrorCreateLegacyApiServiceEntitiesProviderAttributeClosure2x2x1x4x5x1 :
  MutablePropertyReference1Impl(
    ServiceEntity::class.java,
    "legacyProvider",
    "getLegacyProvider()Lfleet/common/topology/LegacyServiceProviderEntity;",
    0,
  ) {

  override fun get(receiver: Any?): Any? =
    (receiver as ServiceEntity).legacyProvider

  /**
   * Only a non-null LegacyServiceProviderEntity passes the cast, and any other value throws.
   */
  override fun set(receiver: Any?, value: Any?) {
    (receiver as ServiceEntity).legacyProvider = value as LegacyServiceProviderEntity
  }
}
