/*
 * Holds the seven attribute ids produced by the registrar and, as the EntityFactory, builds entity
 * objects bound to them.
 */
package fleet.git.frontend

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

public class GitStagedDocumentContentEntityGeneratedSchema(
  public val addressAttr: kotlin.Long,
  public val gitBlobAttr: kotlin.Long,
  public val gitDocumentAttr: kotlin.Long,
  public val gitDocumentIndexMTimeAttr: kotlin.Long,
  public val repositoryAttr: kotlin.Long,
  public val speculativeDocumentAttr: kotlin.Long,
  public val speculativeDocumentIndexMTimeAttr: kotlin.Long,
) : EntityFactory {
  /**
   * Passes itself as entitySchema, so each created entity reads and writes through these ids.
   */
  public override fun create(eid: kotlin.Int, initialized: kotlin.Boolean): Entity =
      GitStagedDocumentContentEntityGeneratedImpl(
    eid = eid, initialized = initialized, entitySchema = this)
}
