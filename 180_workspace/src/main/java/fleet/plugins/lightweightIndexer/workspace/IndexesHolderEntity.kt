/*
 * Declares a database entity whose only attribute is a reference to the lightweight indexer state.
 */
package fleet.plugins.lightweightIndexer.workspace

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags

import fleet.plugins.lightweightIndexer.common.LightweightIndexerState

data class IndexesHolderEntity(override val eid: Int) : Entity {
  val lightweightIndexerState: LightweightIndexerState by lightweightIndexerStateAttr

  companion object : EntityType<IndexesHolderEntity>(IndexesHolderEntity::class, ::IndexesHolderEntity) {
    /**
     * The reference is required and unique, so a state has at most one holder, and the holder is
     * deleted when its state is deleted.
     */
    val lightweightIndexerStateAttr = requiredRef<LightweightIndexerState>("lightweightIndexerState", RefFlags.UNIQUE, RefFlags.CASCADE_DELETE_BY)
  }
}
