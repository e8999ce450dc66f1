/*
 * Holds the eight attribute ids as Long values and, as the EntityFactory, builds each DiffPair
 * entity by passing its eid, initialized flag and this schema to DiffPairGeneratedImpl.
 */
package fleet.git.frontend

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

public class DiffPairGeneratedSchema(public val addressAttr: Long, public val diffAttr: Long, public
    val headEditorAttr: Long, public val headLineEndingAttr: Long, public val isLoadedAttr: Long,
    public val renderableAttr: Long, public val statusAttr: Long, public val workingCopyEditorAttr: Long) :
    EntityFactory {
  public override fun create(eid: Int, initialized: Boolean): Entity {
    return DiffPairGeneratedImpl(eid, initialized, this)
  }
}
