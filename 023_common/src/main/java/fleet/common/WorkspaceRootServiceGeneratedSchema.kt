/*
 * Holds the four attribute ids found at registration and builds each entity as a
 * WorkspaceRootServiceGeneratedImpl that keeps a reference to this schema.
 */
package fleet.common

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

public class WorkspaceRootServiceGeneratedSchema(
  public val uidAttr: Long,
  public val apiAttr: Long,
  public val providerAttr: Long,
  public val sourceOfTruthAttr: Long,
) : EntityFactory {
  override fun create(eid: Int, initialized: kotlin.Boolean): Entity {
    return WorkspaceRootServiceGeneratedImpl(eid, initialized, this)
  }
}
