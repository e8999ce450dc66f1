/*
 * EntityFactory for WorkspaceRunAnythingProvider that keeps the one id attribute and creates
 * WorkspaceRunAnythingProviderGeneratedImpl instances bound to it.
 */
package fleet.workspace.run.api

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

public class WorkspaceRunAnythingProviderGeneratedSchema(
  public val idAttr: Long,
) : EntityFactory {
  public override fun create(eid: Int, initialized: Boolean): Entity =
      WorkspaceRunAnythingProviderGeneratedImpl(eid, initialized, this)
}
