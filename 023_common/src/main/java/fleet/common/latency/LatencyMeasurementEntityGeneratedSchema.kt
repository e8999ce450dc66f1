/*
 * Entity factory that builds each implementation instance from an id and initialized flag, passing
 * itself as the schema.
 */
package fleet.common.latency

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

public class LatencyMeasurementEntityGeneratedSchema : EntityFactory {
    override fun create(eid: Int, initialized: Boolean): Entity = LatencyMeasurementEntityGeneratedImpl(eid, initialized, this)
}
