/*
 * Implements WorkspaceRunAnythingProvider as a database-backed entity with a single id property
 * stored under the attribute id held by its schema. Reading casts whatever RTget returns to
 * RunAnythingProviderId, and writing passes the value straight to RTset.
 */
package fleet.workspace.run.api

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

import fleet.protocol.run.RunAnythingProviderId

internal class WorkspaceRunAnythingProviderGeneratedImpl(
  eid: Int,
  initialized: Boolean,
  override val entitySchema: WorkspaceRunAnythingProviderGeneratedSchema
) : BaseEntity(eid, WorkspaceRunAnythingProvider::class, initialized), WorkspaceRunAnythingProvider {
  public override var id: RunAnythingProviderId
    get() {
      return RTget(this, entitySchema.idAttr) as RunAnythingProviderId
    }
    set(id) {
      RTset(this, entitySchema.idAttr, id);
    }
}
