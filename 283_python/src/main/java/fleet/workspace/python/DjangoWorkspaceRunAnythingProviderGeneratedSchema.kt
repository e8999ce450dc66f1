/*
 * Factory that creates an entity object for each entity id, passing itself so the entity can reach
 * idAttr.
 */
package fleet.workspace.python

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

internal class DjangoWorkspaceRunAnythingProviderGeneratedSchema internal constructor(val idAttr: Long): EntityFactory {
    override fun create(eid: Int, initialized: Boolean): Entity =
        DjangoWorkspaceRunAnythingProviderGeneratedImpl(eid, initialized, this)
}
