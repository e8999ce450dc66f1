/*
 * Durable settings entity that stores the file dialog's show-hidden-files flag as a required,
 * serialized Boolean, which callers can read and assign.
 */
package fleet.frontend.filetree.chooser

import com.jetbrains.rhizomedb.Entity

import fleet.kernel.DurableEntityType

import kotlinx.serialization.builtins.serializer

data class FileDialogSettingsEntity(override val eid: Int) : Entity {

  companion object : DurableEntityType<FileDialogSettingsEntity>(FileDialogSettingsEntity::class, ::FileDialogSettingsEntity) {
    val ShowHiddenFilesAttr = requiredValue("showHiddenFiles", Boolean.serializer())
    @get:JvmName("getShowHiddenFilesAttribute") val showHiddenFilesAttr get() = ShowHiddenFilesAttr
  }

  var showHiddenFiles: Boolean by ShowHiddenFilesAttr
}
