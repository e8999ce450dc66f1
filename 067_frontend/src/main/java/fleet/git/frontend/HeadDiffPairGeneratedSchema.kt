/*
 * Holds the attribute ids built by HeadDiffPairGeneratedRegistrar and serves as the factory for
 * HeadDiffPairGeneratedImpl entities.
 */
package fleet.git.frontend

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

public class HeadDiffPairGeneratedSchema(public val addressAttr: Long, public val diffAttr: Long, public val headEditorAttr: Long, public val headLineEndingAttr: Long, public val isLoadedAttr: Long, public val renderableAttr: Long, public val statusAttr: Long, public val workingCopyEditorAttr: Long) : EntityFactory {
  /**
   * Each entity is given this same schema instance, so all of them share one set of attribute ids.
   */
  override fun create(eid: Int, initialized: kotlin.Boolean): Entity = HeadDiffPairGeneratedImpl(eid, initialized, this)
}
