/*
 * Creates GlobalProgressProvider entities: each call builds a new
 * GlobalProgressProviderGeneratedImpl from the id and initialized flag, and passes in this
 * factory.
 */
package fleet.common

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

public class GlobalProgressProviderGeneratedSchema: EntityFactory {
    public override fun create(eid: Int, initialized: Boolean): Entity =
        GlobalProgressProviderGeneratedImpl(eid, initialized, this)
}
