/*
 * Holds one Long value for each file-dialog attribute. As an EntityFactory, it builds
 * FileDialogEntityGeneratedImpl objects and hands each one this whole schema.
 */
package fleet.frontend.filetree.chooser

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class FileDialogEntityGeneratedSchema(
  val focusCounterAttr: Long,
  val parentAttr: Long,
  val useCounterAttr: Long,
  val closeOnAttr: Long,
  val defaultActionAttr: Long,
  val focusPolicyAttr: Long,
  val allowFileAttr: Long,
  val allowFolderAttr: Long,
  val confirmNameAttr: Long,
  val historyAttr: Long,
  val newFileAttr: Long,
  val newFileNameAttr: Long,
  val newFileValidationErrorAttr: Long,
  val onCancelAttr: Long,
  val renamedItemAttr: Long,
  val settingsAttr: Long,
  val targetDirectoryValidationErrorAttr: Long,
  val targetEntryAttr: Long,
  val underSharedRootsOnlyAttr: Long,
) : EntityFactory {
  /**
   * Each call makes a new object for the given eid and initialized flag, and every entity it
   * builds shares this one schema instance.
   */
  override fun create(eid: Int, initialized: Boolean): Entity {
    return FileDialogEntityGeneratedImpl(eid, initialized, this)
  }
}
