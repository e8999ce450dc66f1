/*
 * Keeps the attribute ids of GitDocumentHeadDiff as longs and serves as its EntityFactory. Each
 * create call builds a GitDocumentHeadDiffGeneratedImpl that is handed this schema.
 */
package fleet.git.frontend

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class GitDocumentHeadDiffGeneratedSchema(
	val conflictMarkupAttr: Long,
	val documentAttr: Long,
	val headDiffAttr: Long,
	val headStagedFragmentsDiffAttr: Long,
	val speculativeFragmentsStateAttr: Long,
	val stagedDiffAttr: Long,
	val workingCopyMarkupAttr: Long,
  ) : EntityFactory
  {
	override fun create(eid: EID, initialized: Boolean): Entity {
	  return GitDocumentHeadDiffGeneratedImpl(eid, initialized, this)
	}
  }
