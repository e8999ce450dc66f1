/*
 * Declares the settings keys for clangd language-server support, each pairing a string identifier
 * with a default value. It also groups most of these keys into one list.
 */
package fleet.cpp.common

import fleet.common.settings.SettingsKey
import fleet.common.settings.SettingsLocation
import fleet.util.EnumSet

@Suppress("PropertyName")
object FleetClangdSettingsKeys {
  val useJbClangdSettingsKey = SettingsKey(
    "lsp.use.jbclangd", true
  )

  val useJbFleetModeKey = SettingsKey(
    "lsp.usr.jbclangd.fleetModeOn", true
  )

  val enableHiddenClangdTweaks = SettingsKey(
    "lsp.clangd.hidden.tweaks", false
  )

  /**
   * The default is an empty list of strings, so no custom arguments are held until one is
   * configured.
   */
  val customClangdArguments = SettingsKey(
    "lsp.clangd.arguments", listOf<String>()
  )

  val useMultipleCDBs = SettingsKey(
    "lsp.use.multiple.cdbs", true
  )

  val useOnlyUserDefinedCDBs = SettingsKey(
    "lsp.use.only.user.defined.cdbs", false
  )

  /**
   * Like the next two keys, this key passes an explicit locations set that limits it to
   * SettingsLocation.PROJECT. The other keys take SettingsKey's default locations.
   */
  val useJbClangdIndexer = SettingsKey(
    "lsp.use.clangd.indexer",
    true,
    locations = EnumSet.of(SettingsLocation.PROJECT)
  )

  val useClangdDynamicIndex = SettingsKey(
    "lsp.use.clangd.dynamic.index",
    true,
    locations = EnumSet.of(SettingsLocation.PROJECT)
  )

  val compilationDatabases = SettingsKey(
    "lsp.clangd.compilation.databases",
    listOf<String>(),
    locations = EnumSet.of(SettingsLocation.PROJECT)
  )

  /**
   * Lists seven keys in this order. useJbClangdSettingsKey and useJbFleetModeKey are left out.
   */
  val clangdUISettings = listOf(
    useJbClangdIndexer,
    useClangdDynamicIndex,
    useMultipleCDBs,
    useOnlyUserDefinedCDBs,
    enableHiddenClangdTweaks,
    customClangdArguments,
    compilationDatabases
  )
}
