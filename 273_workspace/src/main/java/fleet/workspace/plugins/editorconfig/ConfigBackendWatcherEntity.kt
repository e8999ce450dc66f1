/*
 * Keeps code-style settings entities in step with watched file events. For each dirty file it
 * takes the directory two levels up. In one transaction it then deletes that directory's entity or
 * creates one if none exists.
 */
package fleet.workspace.plugins.editorconfig

import com.jetbrains.rhizomedb.entityOnNonUniqueAttribute

import fleet.api.FileAddress
import fleet.api.parent
import fleet.common.fs.FsWatcherEntity
import fleet.kernel.change

interface ConfigBackendWatcherEntity : FsWatcherEntity {
  override suspend fun onFileDirty(fileAddress: FileAddress, deleted: Boolean) {
    // For /p/q/r the key is /p; an address without two ancestors is logged and ignored.
    val directoryAddress = fileAddress.parent()?.parent() ?: run {
      logger.error { "Cannot find a parent directory ${fileAddress}"}
      return
    }
      change {
        if (deleted) {
          entityOnNonUniqueAttribute(CodeStyleSettingsEntity.DirectoryAddressAttr, directoryAddress)?.let {
            delete(it)
          }
        } else {
          // Looking up before calling new stops a second entity being made for a directory that
          // already has one.
          entityOnNonUniqueAttribute(CodeStyleSettingsEntity.DirectoryAddressAttr, directoryAddress) ?: run {
            new(CodeStyleSettingsEntity) {
              it[CodeStyleSettingsEntity.DirectoryAddressAttr] = directoryAddress
            }
          }
        }
      }
  }
}
