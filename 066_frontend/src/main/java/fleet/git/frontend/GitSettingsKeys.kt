/*
 * Declares the Git frontend's settings keys, each pairing a dotted name with a default value and a
 * serializer, kept only in the local settings location and without context support. Other code
 * reads and writes these settings through the shared key objects held here.
 */
package fleet.git.frontend

import fleet.common.document.AutoSaveState
import fleet.common.document.autoSaveSettingKey
import fleet.common.isInternalMode
import fleet.common.settings.SettingsKey
import fleet.common.settings.SettingsLocation
import fleet.common.settings.querySettingsKey
import fleet.schema.common.ValueRangeSchema
import fleet.util.enumSetOf
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer

object GitSettingsKeys {

  val autoFetch = SettingsKey<Boolean>(
    "git.autoFetch",
    true,
    Boolean.serializer(),
    supportContexts = false,
    locations = enumSetOf(SettingsLocation.LOCAL)
  )

  /**
   * Stored as a Double, so fractional intervals such as 0.5 pass the range schema, which has no
   * upper limit.
   */
  val fetchInterval = SettingsKey(
    "git.fetchInterval",
    15.0,
    Double.serializer(),
    supportContexts = false,
    locations = enumSetOf(SettingsLocation.LOCAL),
    // interval may not go below 0.5
    schema = lazy { ValueRangeSchema(Double::class) { 0.5..Double.POSITIVE_INFINITY } }
  )

  val confirmRevert = SettingsKey<Boolean>(
    "git.revert.confirm",
    true,
    Boolean.serializer(),
    supportContexts = false,
    locations = enumSetOf(SettingsLocation.LOCAL)
  )

  val confirmPush = SettingsKey<Boolean>(
    "git.push.confirm",
    true,
    Boolean.serializer(),
    supportContexts = false,
    locations = enumSetOf(SettingsLocation.LOCAL)
  )

  /**
   * Defaults to an empty map, with both keys and values serialized as plain strings.
   */
  val userMapping = SettingsKey<Map<String, String>>(
    "git.user",
    mapOf(),
    MapSerializer(keySerializer = String.serializer(), valueSerializer = String.serializer()),
    supportContexts = false,
    locations = enumSetOf(SettingsLocation.LOCAL)
  )

  /**
   * The default comes from querying the general auto-save setting, evaluated once when this object
   * is initialized.
   */
  val autoSaveOnStage: SettingsKey<AutoSaveState> = SettingsKey(
    "git.autoSaveOnStage",
    querySettingsKey(autoSaveSettingKey, null),
    AutoSaveState.serializer(),
    supportContexts = false,
    locations = enumSetOf(SettingsLocation.LOCAL),
  )

  /**
   * Defaults to true only when internal mode is on at initialization.
   */
  val enable3WayDiffView: SettingsKey<Boolean> = SettingsKey(
    "git.enable3WayDiffView",
    isInternalMode(),
    Boolean.serializer(),
    supportContexts = false,
    locations = enumSetOf(SettingsLocation.LOCAL),
  )
}
