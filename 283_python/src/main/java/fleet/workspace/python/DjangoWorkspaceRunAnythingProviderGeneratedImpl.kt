/*
 * The database instantiates this class for DjangoWorkspaceRunAnythingProvider entities. Its id
 * property reads and writes the attribute number carried by the schema that created it.
 */
package fleet.workspace.python

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

import fleet.protocol.run.RunAnythingProviderId

internal class DjangoWorkspaceRunAnythingProviderGeneratedImpl internal constructor(eid: Int, initialized: Boolean, val entitySchema: DjangoWorkspaceRunAnythingProviderGeneratedSchema): BaseEntity(eid, DjangoWorkspaceRunAnythingProvider::class, initialized), DjangoWorkspaceRunAnythingProvider {
    /**
     * The getter casts the stored value, so a missing value or one of another type throws.
     */
    override var id: RunAnythingProviderId
        get() = RTget(this, entitySchema.idAttr) as RunAnythingProviderId
        set(value) {
            RTset(this, entitySchema.idAttr, value)
        }
}
