/*
 * Declares the database entity that links one workspace root to its indexes holder and its mutable
 * symbol index; the companion defines the attributes and the properties below read them.
 */
package fleet.plugins.lightweightIndexer.workspace

import ai.grazie.code.features.resolve.MutableSymbolIndex
import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags
import fleet.common.fs.SharedWorkspaceRootEntity

data class SymbolIndexEntity(override val eid: EID) : Entity {
  companion object : EntityType<SymbolIndexEntity>(SymbolIndexEntity::class, ::SymbolIndexEntity) {
    /**
     * UNIQUE allows at most one symbol index per workspace root, and CASCADE_DELETE_BY deletes
     * this entity when that root is deleted.
     */
    val workspaceRootAttr: Required<SharedWorkspaceRootEntity> = requiredRef<SharedWorkspaceRootEntity>(
      "workspaceRoot", RefFlags.UNIQUE, RefFlags.CASCADE_DELETE_BY
    )

    /**
     * Not unique, so one holder can own many entities, each deleted along with it.
     */
    val indexHolderAttr: Required<IndexesHolderEntity> = requiredRef<IndexesHolderEntity>(
      "indexHolder",
      RefFlags.CASCADE_DELETE_BY
    )

    val symbolIndexAttr: Required<MutableSymbolIndex> = requiredTransient("symbolIndex")
  }

  val workspaceRoot: SharedWorkspaceRootEntity by workspaceRootAttr
  val indexHolder: IndexesHolderEntity by indexHolderAttr
  val symbolIndex: MutableSymbolIndex by symbolIndexAttr

}
