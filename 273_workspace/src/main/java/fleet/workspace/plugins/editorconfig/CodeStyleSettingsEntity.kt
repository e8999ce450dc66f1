/*
 * Declares a database entity recording one directory address, stored as a required, indexed
 * attribute so the watcher below can find an entity by directory.
 */
package fleet.workspace.plugins.editorconfig

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing

import fleet.api.FileAddress

internal data class CodeStyleSettingsEntity(override val eid: Int) : Entity {
  val directoryAddress: FileAddress by DirectoryAddressAttr

  companion object : EntityType<CodeStyleSettingsEntity>(CodeStyleSettingsEntity::class, ::CodeStyleSettingsEntity) {
    val DirectoryAddressAttr = requiredValue("directoryAddress", FileAddress.serializer(), Indexing.INDEXED)
  }
}
