/*
 * Holds the file tree's settings keys, each pairing a string key with a default, a serializer and
 * the storage locations it allows. Every key sets supportContexts to false. Two keys share the
 * ClickMode enum.
 */
package fleet.frontend.filetree

import fleet.common.settings.SettingsKey
import fleet.common.settings.SettingsLocation
import fleet.schema.common.ArraySchema
import fleet.schema.common.ValueSchema
import fleet.schema.protocol.RelativeFilePathKind
import fleet.util.EnumSet
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.SetSerializer
import kotlinx.serialization.builtins.serializer

object WorkspaceTreeSettingsKeys {

  /**
   * Serialized values are the constant names exactly as written, in lowercase.
   */
  @Serializable
  enum class ClickMode {
    singleClick, doubleClick
  }

  /**
   * This is the only key that can be stored at project level as well as locally. Its schema is an
   * array of relative file paths. The schema is built lazily, on first access.
   */
  val exclude = SettingsKey(
    key = "files.exclude",
    defaultValue = setOf(".DS_Store", ".git"),
    kSerializer = SetSerializer(String.serializer()),
    supportContexts = false,
    locations = EnumSet.of(SettingsLocation.PROJECT, SettingsLocation.LOCAL),
    schema = lazy {
      ArraySchema {
        ValueSchema(String::class, RelativeFilePathKind)
      }
    }
  )

  /**
   * Both click-mode keys use ClickMode but have different defaults: folders toggle on a double
   * click, while files open on a single click (next key).
   */
  val toggleFolderMode = SettingsKey(
    key = "files.toggleFolderMode",
    defaultValue = ClickMode.doubleClick,
    kSerializer = ClickMode.serializer(),
    supportContexts = false,
    locations = EnumSet.of(SettingsLocation.LOCAL),
  )

  val openFileMode = SettingsKey(
    key = "files.openFileMode",
    defaultValue = ClickMode.singleClick,
    kSerializer = ClickMode.serializer(),
    supportContexts = false,
    locations = EnumSet.of(SettingsLocation.LOCAL),
  )

  val compactDirectories = SettingsKey(
    key = "files.compactDirectories",
    defaultValue = true,
    kSerializer = Boolean.serializer(),
    supportContexts = false,
    locations = EnumSet.of(SettingsLocation.LOCAL),
  )

  val selectOpenedFile = SettingsKey(
    key = "files.selectOpenedFile",
    defaultValue = true,
    kSerializer = Boolean.serializer(),
    supportContexts = false,
    locations = EnumSet.of(SettingsLocation.LOCAL),
  )
}
