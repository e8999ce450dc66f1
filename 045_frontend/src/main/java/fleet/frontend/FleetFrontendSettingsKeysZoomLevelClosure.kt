/*
 * Builds a Float range schema from the first to the last zoomValues entry, 0.7 to 2.0.
 */
package fleet.frontend

import fleet.schema.common.ValueRangeSchema

internal object FleetFrontendSettingsKeysZoomLevelClosure : () -> ValueRangeSchema<Float> {
  override fun invoke(): ValueRangeSchema<Float> = ValueRangeSchema(Float::class) { zoomValues.first().rangeTo(zoomValues.last()) }
}
