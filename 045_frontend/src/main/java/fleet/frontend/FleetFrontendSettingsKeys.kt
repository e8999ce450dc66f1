/*
 * Defines the frontend's settings keys: each entry pairs a stored name with a default value and,
 * with one macOS-only exception, limits it to the local settings location. Defaults are fixed at
 * object initialization, some from the current OS, platform font defaults or test mode. Schemas,
 * and a few defaults, come from closure objects wrapped in lazy, so they are only built when first
 * requested. zoomValues supplies the bounds for the zoomLevel schema.
 */
@file:OptIn(ExperimentalTextApi::class)

package fleet.frontend

import androidx.compose.ui.text.ExperimentalTextApi
import elnovia.windowManagement.extensions.RenderApis
import fleet.api.Os
import fleet.bundles.StringSerializer
import fleet.common.document.MB
import fleet.common.settings.SettingsKey
import fleet.common.settings.SettingsLocation
import fleet.compose.theme.text.FontRasterSettingsFleetDefaults
import fleet.frontend.keymap.KeymapOS
import fleet.preferences.isFleetTestMode
import fleet.util.enumSetOf
import kotlinx.serialization.builtins.serializer

/**
 * Must stay sorted ascending: the zoomLevel schema takes first() and last() as its bounds, giving
 * 0.7 to 2.0. The steps are uneven, 0.1 up to 1.3, then 0.2 and 0.3.
 */
val zoomValues = listOf(0.7f, 0.8f, 0.9f, 1.0f, 1.1f, 1.2f, 1.3f, 1.5f, 1.7f, 2.0f);

/**
 * Evaluated once with this file's other top-level values; an unrecognised OS throws
 * RuntimeException, so no KeymapOS exists for it.
 */
internal val CURRENT_OS: KeymapOS = when (fleet.util.os.Os.type) {
  fleet.util.os.Os.Type.MacOS -> KeymapOS.MACOS
  fleet.util.os.Os.Type.Windows -> KeymapOS.WINDOWS
  fleet.util.os.Os.Type.Linux -> KeymapOS.LINUX
  fleet.util.os.Os.Type.Unknown -> throw RuntimeException("Unknown OS")
}

/**
 * The first argument of each key is the name it is stored under and can differ from the property
 * name, so renaming a property leaves stored values intact.
 */
object FleetFrontendSettingsKeys {
  val theme = SettingsKey("theme", "dark", locations = enumSetOf(SettingsLocation.LOCAL))
  /**
   * Default 1f lies inside the 0.7 to 2.0 range that the schema closure reads from zoomValues when
   * the schema is first requested.
   */
  val zoomLevel = SettingsKey("zoomLevel", 1f, locations = enumSetOf(SettingsLocation.LOCAL), schema = lazy(FleetFrontendSettingsKeysZoomLevelClosure))
  /**
   * Local files get a larger default threshold, 50.MB, than remote ones, 20.MB.
   */
  val localBigFileMinimumThreshold = SettingsKey("localBigFileMinimumThreshold", 50.MB, locations = enumSetOf(SettingsLocation.LOCAL))
  val remoteBigFileMinimumThreshold = SettingsKey("remoteBigFileMinimumThreshold", 20.MB, locations = enumSetOf(SettingsLocation.LOCAL))
  val closeEmptySplit = SettingsKey("closeEmptySplit", true, locations = enumSetOf(SettingsLocation.LOCAL))
  val enableIndenter = SettingsKey("enableIndenter", true, locations = enumSetOf(SettingsLocation.LOCAL))
  val filesKeyboardNavigation = SettingsKey("files.keyboardNavigation", FilesKeyboardNavigation.Select, locations = enumSetOf(SettingsLocation.LOCAL))
  /**
   * Default 1000 ms.
   */
  val inputSequenceTimeoutMilliseconds = SettingsKey("inputSequenceTimeoutMilliseconds", 1000, locations = enumSetOf(SettingsLocation.LOCAL))
  val keymap = SettingsKey("keymap", "fleet", locations = enumSetOf(SettingsLocation.LOCAL))
  val keyCodesForShortcutsWithModifiers = SettingsKey("keyCodesForShortcutsWithModifiers", KeyCodesForShortcutsWithModifiers.FromBaseLayer, locations = enumSetOf(SettingsLocation.LOCAL))

  /**
   * The ReplaceWith points automated migration at keyCodesForShortcutsWithModifiers.
   */
  @Deprecated("Replaced by `keyCodesForShortcutsWithModifiers`", ReplaceWith("keyCodesForShortcutsWithModifiers", "fleet.frontend.keyCodesForShortcutsWithModifiers"))
  val useModifiedKeyIdentifiers = SettingsKey("useModifiedKeyIdentifiers", false, locations = enumSetOf(SettingsLocation.LOCAL))
  /**
   * The default comes from a lazy closure rather than a literal, so the key is given
   * UnhandledInputBeepConfiguration's generated serializer explicitly.
   */
  val beepOnUnhandledInput = SettingsKey("beepOnUnhandledInput", lazy(FleetFrontendSettingsKeysBeepOnUnhandledInputClosure), UnhandledInputBeepConfiguration.serializer(), false,
                                         locations = enumSetOf(SettingsLocation.LOCAL),
                                         schema = lazy(FleetFrontendSettingsKeysBeepOnUnhandledInputClosure2)
  )

  val showShortcuts = SettingsKey("showShortcuts", false, locations = enumSetOf(SettingsLocation.LOCAL))
  val mergeDirectoriesInPlacesTree = SettingsKey("mergeDirectoriesInPlacesTree", true, locations = enumSetOf(SettingsLocation.LOCAL))
  val createScratchOnNewFile = SettingsKey("createScratchOnNewFile", true, locations = enumSetOf(SettingsLocation.LOCAL))
  /**
   * True on Windows and macOS, false on Linux and any other system.
   */
  val useSystemFileDialog = SettingsKey("useSystemFileDialog", (fleet.util.os.Os.isWindows || fleet.util.os.Os.isMac), locations = enumSetOf(SettingsLocation.LOCAL))
  /**
   * Kept as a separate internal Lazy so other code in the module reads the same default that
   * customTitleBarEnabled uses.
   */
  internal val customTitleBarDefaultValue: Lazy<Boolean> = lazy(FleetFrontendSettingsKeysCustomTitleBarDefaultValueClosure)
  val customTitleBarEnabled = SettingsKey("customTitleBarEnabled", customTitleBarDefaultValue, Boolean.serializer(), false,
                                          locations = enumSetOf(SettingsLocation.LOCAL),
                                          schema = lazy(FleetFrontendSettingsKeysCustomTitleBarEnabledClosure))
  const val fusAllowedKeyPriority = 100
  val fusAllowedKey = SettingsKey("fus.sendAllowed", true, locations = enumSetOf(SettingsLocation.LOCAL))
  /**
   * Defaults to the platform's hinting and is stored as text through a StringSerializer built from
   * the two closures; fontEdging below follows the same pattern.
   */
  val fontHinting = SettingsKey("fontHinting", FontRasterSettingsFleetDefaults.defaultForCurrentPlatform().hinting,
                                StringSerializer(FleetFrontendSettingsKeysFontHintingClosure, FleetFrontendSettingsKeysFontHintingClosure2),
                                locations = enumSetOf(SettingsLocation.LOCAL))
  val fontEdging = SettingsKey("fontEdging", FontRasterSettingsFleetDefaults.defaultForCurrentPlatform().smoothing,
                               StringSerializer(FleetFrontendSettingsKeysFontEdgingClosure, FleetFrontendSettingsKeysFontEdgingClosure2),
                               locations = enumSetOf(SettingsLocation.LOCAL))
  val allowSubpixelFontPositioning = SettingsKey("allowSubpixelFontPositioning", FontRasterSettingsFleetDefaults.defaultForCurrentPlatform().subpixelPositioning, locations = enumSetOf(SettingsLocation.LOCAL))
  /**
   * Stores the enum constant's name as a String, so the stored value is the name of
   * RenderApis.default.
   */
  val preferredRenderingApi = SettingsKey("preferredRenderingApi", RenderApis.default.name,
                                          locations = enumSetOf(SettingsLocation.LOCAL),
                                          schema = lazy(FleetFrontendSettingsKeysPreferredRenderingApiClosure))

  /**
   * Off when isFleetTestMode() returns true, on otherwise.
   */
  val animationEnabled = SettingsKey("animationEnabled", !(isFleetTestMode()), locations = enumSetOf(SettingsLocation.LOCAL))
  /**
   * Stored as showEmptyStateOnLastClosedWindow; defaults to false on Windows and true elsewhere.
   */
  val showEmptyWorkspaceOnLastClosedWindow = SettingsKey("showEmptyStateOnLastClosedWindow", !fleet.util.os.Os.isWindows, locations = enumSetOf(SettingsLocation.LOCAL))
  val restoreWorkspacesOnStartup = SettingsKey("restoreWorkspacesOnStartup", true, locations = enumSetOf(SettingsLocation.LOCAL))
  val scrollLatching = SettingsKey("scrollLatching", true, locations = enumSetOf(SettingsLocation.LOCAL))
  val scrollSensitivity = SettingsKey("scrollSensitivity", 1f, locations = enumSetOf(SettingsLocation.LOCAL))
  /**
   * Limited to macOS through operatingSystems and stored as warn.before.quitting.
   */
  val safeQuitting = SettingsKey("warn.before.quitting", false, operatingSystems = enumSetOf(Os.Macos), locations = enumSetOf(SettingsLocation.LOCAL))
  /**
   * Empty by default.
   */
  val userName = SettingsKey("collaboration.displayName", "", locations = enumSetOf(SettingsLocation.LOCAL))
}
