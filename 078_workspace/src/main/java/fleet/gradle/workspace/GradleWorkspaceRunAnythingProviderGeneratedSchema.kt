/*
 * Serves as a rhizomedb EntityFactory that builds GradleWorkspaceRunAnythingProviderGeneratedImpl
 * entities.
 */
package fleet.gradle.workspace

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class GradleWorkspaceRunAnythingProviderGeneratedSchema(
  val idAttr: Long,
) : EntityFactory<GradleWorkspaceRunAnythingProviderGeneratedImpl> {
  override fun create(eid: Int, initialized: Boolean): GradleWorkspaceRunAnythingProviderGeneratedImpl {
    // Forwards eid and initialized unchanged, and hands each entity this schema, which carries
    // idAttr.
    return GradleWorkspaceRunAnythingProviderGeneratedImpl(eid, initialized, this)
  }
}
