/*
 * Holds the Long attribute id for each GitDocumentDiff property and, as an EntityFactory, builds
 * GitDocumentDiffGeneratedImpl instances that get this object so they can reach those ids.
 */
package fleet.git.frontend

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

public class GitDocumentDiffGeneratedSchema(
    public val conflictMarkupAttr: Long,
    public val documentAttr: Long,
    public val headDiffAttr: Long,
    public val headStagedFragmentsDiffAttr: Long,
    public val speculativeFragmentsStateAttr: Long,
    public val stagedDiffAttr: Long,
    public val workingCopyMarkupAttr: Long,
  ) : EntityFactory {
    public override fun create(eid: Int, initialized: Boolean): Entity {
      return GitDocumentDiffGeneratedImpl(eid, initialized, this)
    }
  }
