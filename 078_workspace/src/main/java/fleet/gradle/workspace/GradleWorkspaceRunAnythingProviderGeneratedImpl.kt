/*
 * Backs GradleWorkspaceRunAnythingProvider with a database entity. The id property reads and
 * writes the attribute held in the given schema, so that schema must be the one built by the
 * registrar.
 */
package fleet.gradle.workspace

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset
import fleet.protocol.run.RunAnythingProviderId

class GradleWorkspaceRunAnythingProviderGeneratedImpl(
  eid: EID,
  initialized: Boolean,
  val entitySchema: GradleWorkspaceRunAnythingProviderGeneratedSchema
) : BaseEntity(eid, GradleWorkspaceRunAnythingProvider::class, initialized), GradleWorkspaceRunAnythingProvider {
  override var id: RunAnythingProviderId
    get() = RTget(this, entitySchema.idAttr) as RunAnythingProviderId
    set(value) {
      RTset(this, entitySchema.idAttr, value)
    }
}
