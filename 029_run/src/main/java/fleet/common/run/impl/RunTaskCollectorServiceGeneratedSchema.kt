/*
 * Holds four attribute ids and creates each RunTaskCollectorServiceGeneratedImpl with this schema,
 * so the entity reads and writes its properties by these ids.
 */
package fleet.common.run.impl

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

public class RunTaskCollectorServiceGeneratedSchema(
    public val uidAttr: Long,
    public val apiAttr: Long,
    public val providerAttr: Long,
    public val sourceOfTruthAttr: Long,
): EntityFactory {
    override fun create(eid: Int, initialized: Boolean): Entity {
        return RunTaskCollectorServiceGeneratedImpl(eid, initialized, this)
    }
}
