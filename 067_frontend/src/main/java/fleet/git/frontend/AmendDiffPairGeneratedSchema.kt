/*
 * Holds the AmendDiffPair attribute ids and, as the entity factory, creates
 * AmendDiffPairGeneratedImpl instances that share this schema.
 */
package fleet.git.frontend

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class AmendDiffPairGeneratedSchema(val addressAttr: Long, val diffAttr: Long, val headEditorAttr: Long, val headLineEndingAttr: Long, val isLoadedAttr: Long, val renderableAttr: Long, val statusAttr: Long, val workingCopyEditorAttr: Long) : EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity = AmendDiffPairGeneratedImpl(eid, initialized, this)
}
