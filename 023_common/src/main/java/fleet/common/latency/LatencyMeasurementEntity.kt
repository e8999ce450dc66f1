/*
 * Declares LatencyMeasurementEntity as a LegacyEntity subtype with no members of its own.
 */
package fleet.common.latency

import com.jetbrains.rhizomedb.LegacyEntity

interface LatencyMeasurementEntity : LegacyEntity
