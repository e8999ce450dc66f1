/*
 * Maps a file address to the stored run-config schema when isRunConfig holds for it, and to null
 * for every other file.
 */
package fleet.frontend.run.impl.config

import fleet.api.FileAddress
import fleet.frontend.run.impl.isRunConfig
import fleet.schema.common.Schema

internal object RunConfigFileSchemaResolver : (FileAddress) -> Schema? {
  override fun invoke(fileAddress: FileAddress): Schema? {
    return if (fileAddress.isRunConfig()) {
      RunConfigSchemaEntity.get()
    } else {
      null
    }
  }
}
