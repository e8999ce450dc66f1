/*
 * Declares the typed settings keys that configure the terminal, each pairing a string id with a
 * default value, the locations where it may be stored and, for some keys, the operating systems it
 * applies to or a lazily built schema. Two profile keys are stored on the host and the rest
 * locally. Font size and line spacing copy the editor's rendering defaults, so the terminal starts
 * out matching the editor. registerTerminalSettingsKeys passes a closure to settings inside a
 * ContributionScope.
 */
package fleet.frontend.run.impl.terminal

import fleet.api.Os
import fleet.common.run.api.RunOutputKind
import fleet.common.settings.SettingsKey
import fleet.common.settings.SettingsLocation
import fleet.frontend.editor.EditorRenderingSettingsKeys
import fleet.frontend.editor.FontFeaturesSetting
import fleet.frontend.settings.settings
import fleet.kernel.plugins.ContributionScope
import fleet.navigation.frontend.api.Profile
import fleet.util.enumSetOf

/**
 * Default value of terminalDefaultProfileSettingsKey, so the default profile is named "system"
 * until a user picks another.
 */
internal const val SYSTEM_PROFILE = "system"
/**
 * Shared default for terminalFontFamily and terminalCaretShape; both keys start out holding this
 * exact string rather than a font or shape name.
 */
private const val SAME_AS_EDITOR_VALUE = "Same as in the editor"

/**
 * Uses the HOST location, unlike the keys below that use LOCAL.
 */
internal val terminalDefaultProfileSettingsKey: SettingsKey<String> = SettingsKey("terminal.profile.default", SYSTEM_PROFILE, locations = enumSetOf(SettingsLocation.HOST))

/**
 * Starts as an empty list, so no user-defined profiles exist until some are stored; also
 * host-level.
 */
internal val terminalProfileSettingsKey: SettingsKey<List<Profile>> = SettingsKey("terminal.profiles", emptyList(), locations = enumSetOf(SettingsLocation.HOST))

internal val terminalEnableFocusEditorOnEsc: SettingsKey<Boolean> = SettingsKey("terminal.enableFocusEditorOnEsc", false, locations = enumSetOf(SettingsLocation.LOCAL))

internal val terminalEnableFocusPanelsInApplicationModeKey: SettingsKey<Boolean> = SettingsKey("terminal.enableFocusPanelsInApps", false, locations = enumSetOf(SettingsLocation.LOCAL))

/**
 * The default is read once from the editor's fontSize key when this property is initialized, and
 * the schema lambda runs only on first access through lazy.
 */
internal val terminalFontSize: SettingsKey<Float> = SettingsKey(
  "terminal.fontSize",
  EditorRenderingSettingsKeys.fontSize.defaultValue,
  locations = enumSetOf(SettingsLocation.LOCAL),
  schema = lazy(TerminalSettingsKeysTerminalFontSizeClosure)
)

/**
 * Like terminalFontSize, it copies the editor's lineSpacing default and builds its schema lazily.
 */
internal val terminalLineSpacing: SettingsKey<Float> = SettingsKey(
  "terminal.lineSpacing",
  EditorRenderingSettingsKeys.lineSpacing.defaultValue,
  locations = enumSetOf(SettingsLocation.LOCAL),
  schema = lazy(TerminalSettingsKeysTerminalLineSpacingClosure)
)

internal val terminalTypeAheadLatency: SettingsKey<Int> = SettingsKey("terminal.TypeAheadLatency", 50, locations = enumSetOf(SettingsLocation.LOCAL))

internal val terminalFontFamily: SettingsKey<String> = SettingsKey("terminal.fontFamily", SAME_AS_EDITOR_VALUE, locations = enumSetOf(SettingsLocation.LOCAL), schema = lazy(TerminalSettingsKeysTerminalFontFamilyClosure))

internal val terminalFontWeight: SettingsKey<Int> = SettingsKey(
  "terminal.fontWeight",
  -1,
  locations = enumSetOf(SettingsLocation.LOCAL),
  schema = lazy(TerminalSettingsKeysTerminalFontWeightClosure)
)

/**
 * Defaults to an empty feature list.
 */
internal val terminalFontFeatures: SettingsKey<FontFeaturesSetting> = SettingsKey("terminal.fontFeatures", FontFeaturesSetting.List(emptyList()), locations = enumSetOf(SettingsLocation.LOCAL), schema = lazy(TerminalSettingsKeysTerminalFontFeaturesClosure))

internal val terminalCaretShape: SettingsKey<String> = SettingsKey("terminal.caretShape", SAME_AS_EDITOR_VALUE, locations = enumSetOf(SettingsLocation.LOCAL), schema = lazy(TerminalSettingsKeysTerminalCaretShapeClosure))

internal val launchTerminalOnOpen: SettingsKey<Boolean> = SettingsKey("launchTerminalOnOpen", false, locations = enumSetOf(SettingsLocation.LOCAL))

/**
 * The operatingSystems set restricts this key to macOS and Windows.
 */
internal val terminalCopyOnSelection: SettingsKey<Boolean> = SettingsKey("terminal.copyOnSelection", false, operatingSystems = enumSetOf(Os.Macos, Os.Windows), locations = enumSetOf(SettingsLocation.LOCAL))

/**
 * The stored id is terminal.clearTerminalOnCmdK, which differs from the property name; the key
 * applies only to macOS.
 */
internal val terminalCmdKMagic: SettingsKey<Boolean> = SettingsKey("terminal.clearTerminalOnCmdK", false, operatingSystems = enumSetOf(Os.Macos), locations = enumSetOf(SettingsLocation.LOCAL))

internal val terminalUseMacOptionAsMeta: SettingsKey<Boolean> = SettingsKey("terminal.useMacOptionAsMeta", false, operatingSystems = enumSetOf(Os.Macos), locations = enumSetOf(SettingsLocation.LOCAL))

internal val terminalBell: SettingsKey<Boolean> = SettingsKey("terminal.bell", true, locations = enumSetOf(SettingsLocation.LOCAL))

/**
 * Defaults to RunOutputKind.default.
 */
internal val terminalTool: SettingsKey<RunOutputKind> = SettingsKey("terminal.tool", RunOutputKind.default, locations = enumSetOf(SettingsLocation.LOCAL))

/**
 * Defaults to 10,000 and is one of the keys given a schema.
 */
internal val terminalLineCapacity: SettingsKey<Int> = SettingsKey("terminal.lineCapacity", 10_000, locations = enumSetOf(SettingsLocation.LOCAL), schema = lazy(TerminalSettingsKeysTerminalLineCapacityClosure))

/**
 * Declared as an extension on ContributionScope, so it can only be called with a contribution
 * scope as receiver.
 */
fun ContributionScope.registerTerminalSettingsKeys() {
  settings(TerminalSettingsKeysRegisterTerminalSettingsKeysClosure)
}
