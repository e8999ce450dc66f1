/*
 * Maps a file settings property entity to a pair of its settings file entity and JSON value, via a
 * singleton function object.
 */
package fleet.plugins.smartMode.workspace

import fleet.common.settings.FileSettingsPropertyEntity
import fleet.common.settings.SharedSettingsFile
import kotlinx.serialization.json.JsonElement

internal object ProjectRootMetaTrackSettingsForProjectRootClosure2x1 : (FileSettingsPropertyEntity) -> Pair<SharedSettingsFile, JsonElement> {
  override fun invoke(it: FileSettingsPropertyEntity): Pair<SharedSettingsFile, JsonElement> {
    return it.fileEntity to it.value
  }
}
