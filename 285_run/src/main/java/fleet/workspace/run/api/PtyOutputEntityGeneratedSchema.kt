/*
 * Holds the seven attribute ids resolved at registration and serves as the EntityFactory for
 * PtyOutputEntity. create wraps an entity id in a PtyOutputEntityGeneratedImpl that reads and
 * writes through these ids.
 */
package fleet.workspace.run.api

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

public class PtyOutputEntityGeneratedSchema(
  public val commandsFlowAttr: Long,
  public val entityWithOutputAttr: Long,
  public val screenFlowAttr: Long,
  public val execApiProcessAttr: Long,
  public val initialDisplayHeightAttr: Long,
  public val initialDisplayWidthAttr: Long,
  public val inputAttr: Long,
) : EntityFactory {
  public override fun create(eid: Int, initialized: Boolean): Entity =
      PtyOutputEntityGeneratedImpl(eid, initialized, this)
}
