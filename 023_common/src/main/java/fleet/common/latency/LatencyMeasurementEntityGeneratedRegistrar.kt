/*
 * Registers the latency measurement entity with the schema builder, declaring its supertypes
 * before returning the factory that creates its instances.
 */
package fleet.common.latency

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

public object LatencyMeasurementEntityGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(LatencyMeasurementEntity::class)
    return LatencyMeasurementEntityGeneratedSchema()
  }
}
