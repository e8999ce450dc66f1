/*
 * Keeps the attribute ids found at schema registration. For each entity id it creates a
 * WorkspaceIdEntityGeneratedImpl and hands it this schema so the instance can read those ids.
 */
package fleet.common

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

@Suppress("RedundantVisibilityModifier", "RedundantSuppression")
public class WorkspaceIdEntityGeneratedSchema(
  public val uidAttr: Long,
  public val workspaceAttr: Long,
  public val workspaceIdAttr: Long,
) : EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity =
    WorkspaceIdEntityGeneratedImpl(eid, initialized, this)
}
