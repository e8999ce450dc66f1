/*
 * Defines a database entity for a workspace tree tab with two optional attributes, an item under
 * rename and a file-entry reference, both read through delegated properties.
 */
package fleet.frontend.filetree

import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import fleet.frontend.filetree.fsentry.internal.FSEntry

data class WorkspaceTreeTabEntity(override val eid: Int) : Entity {

  val renamingItem by RenamingItemAttr

  val targetEntry by TargetEntryAttr


  companion object : EntityType<WorkspaceTreeTabEntity>(WorkspaceTreeTabEntity::class, ::WorkspaceTreeTabEntity) {

    val RenamingItemAttr = optionalTransient<WorkspaceTreeItem>("renamingItem")
    /**
     * JvmName avoids a JVM getter-name clash with RenamingItemAttr's own getter.
     */
    @get:JvmName("getRenamingItemAttribute") val renamingItemAttr get() = RenamingItemAttr

    val TargetEntryAttr = optionalRef<FSEntry>("targetEntry")
    @get:JvmName("getTargetEntryAttribute") val targetEntryAttr get() = TargetEntryAttr
  }
}
