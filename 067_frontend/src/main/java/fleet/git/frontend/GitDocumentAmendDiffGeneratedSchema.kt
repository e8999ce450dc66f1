/*
 * Keeps the attribute ids of one entity type and, as its EntityFactory, creates the entity objects
 * for it.
 */
package fleet.git.frontend

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

public class GitDocumentAmendDiffGeneratedSchema(
  public val conflictMarkupAttr: Long,
  public val documentAttr: Long,
  public val headDiffAttr: Long,
  public val headStagedFragmentsDiffAttr: Long,
  public val speculativeFragmentsStateAttr: Long,
  public val stagedDiffAttr: Long,
  public val workingCopyMarkupAttr: Long,
) : EntityFactory {
  /**
   * Passes this schema to each new entity, along with its eid and initialized flag.
   */
  override fun create(eid: Int, initialized: Boolean): Entity = GitDocumentAmendDiffGeneratedImpl(eid,
      initialized, this)
}
