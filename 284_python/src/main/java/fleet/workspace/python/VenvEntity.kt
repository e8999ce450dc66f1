/*
 * Records a Python virtual environment as a database entity, with its file address, project root
 * and workspace root; each property reads the matching attribute declared in the companion.
 */
package fleet.workspace.python

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing
import com.jetbrains.rhizomedb.RefFlags

import fleet.api.FileAddress
import fleet.common.fs.SharedWorkspaceRootEntity

data class VenvEntity(override val eid: EID) : Entity {
  val fileAddress: FileAddress by fileAddressAttr
  val projectRootAddress: FileAddress by projectRootAddressAttr
  val workspaceRootEntity: SharedWorkspaceRootEntity by workspaceRootEntityAttr
  companion object : EntityType<VenvEntity>(VenvEntity::class, ::VenvEntity) {
    /**
     * Unique indexing allows at most one entity per venv file address.
     */
    val fileAddressAttr = requiredValue("fileAddress", FileAddress.serializer(), Indexing.UNIQUE)
    /**
     * Indexed but not unique, so several venvs can share a project root and be looked up by it.
     */
    val projectRootAddressAttr = requiredValue("projectRootAddress", FileAddress.serializer(), Indexing.INDEXED)
    /**
     * Removing the referenced workspace root also removes this entity.
     */
    val workspaceRootEntityAttr = requiredRef<SharedWorkspaceRootEntity>("workspaceRootEntity", RefFlags.CASCADE_DELETE_BY)
  }
}
