/*
 * Entity implementation holding its id, its initialized flag and the generated schema whose create
 * builds it.
 */
package fleet.common.latency

import com.jetbrains.rhizomedb.impl.BaseEntity

class LatencyMeasurementEntityGeneratedImpl(eid: Int, initialized: Boolean, val entitySchema: LatencyMeasurementEntityGeneratedSchema)
  : BaseEntity(eid, LatencyMeasurementEntity::class, initialized), LatencyMeasurementEntity
