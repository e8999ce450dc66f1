/*
 * Sets up how frontend settings are shown in the settings UI and in what order. A small helper
 * turns a boolean key into a checkbox-with-details renderer. frontendCustomSettingsUI pairs each
 * key with its UI setup inside the settings registrar. It then ranks the keys inside each settings
 * group with propertiesOrderForGroup, which checks that every listed key belongs to that group and
 * gives it a priority based on its place in the list.
 */
package fleet.plugins.misc.frontend.settings

import fleet.common.document.autoSaveSettingKey
import fleet.common.document.trimTrailingSpacesOnSave
import fleet.common.settings.SettingsKey
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import fleet.frontend.FleetFrontendSettingsKeys
import fleet.frontend.editor.EditorRenderingSettingsKeys
import fleet.frontend.editor.EditorSettingsKeys
import fleet.frontend.editor.SharedEditorSettingsKeys
import fleet.frontend.settings.SettingUiBuilder
import fleet.frontend.settings.SettingsGroup
import fleet.frontend.settings.SettingsGroups
import fleet.frontend.settings.SettingsRegistrar
import fleet.frontend.settings.group
import fleet.frontend.settings.settings
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope

/**
 * Gives the builder a renderer that draws a details checkbox bound to key, with description passed
 * in for the details part; the renderer's third argument is ignored.
 */
fun SettingUiBuilder.registerSettingsCheckboxWithDetails(key: SettingsKey<Boolean>, description: String) {
  renderer { lazyDocument, matcher, _ ->
    checkboxWithDetails(key, lazyDocument, matcher,
                        FrontendSettingsCustomUIRegisterSettingsCheckboxWithDetailsClosure1x1(description))
  }
}

/** [registerSettingsCheckboxWithDetails] of [builder]. */
@JvmName("registerSettingsCheckboxWithDetailsOf")
fun registerSettingsCheckboxWithDetails(builder: SettingUiBuilder, key: SettingsKey<Boolean>, description: String) {
  builder.registerSettingsCheckboxWithDetails(key, description)
}

fun ContributionScope.frontendCustomSettingsUI(pluginScope: PluginScope) {
  settings {
    setting(FleetFrontendSettingsKeys.safeQuitting) {
      ui {
        presentableName = "Warn before quitting"
        group = SettingsGroups.applicationWindow
        // -1000 lies far from the priorities the ordering lists below hand out, which run from 100
        // down in steps of 5.
        priority = -1000
        aliases("Warn on exit")
        // This custom renderer uses the same checkbox widget as
        // registerSettingsCheckboxWithDetails but builds its details text inline, shown in the
        // dimmed theme color.
        renderer { lazyDocument, textMatcher, _ ->
          checkboxWithDetails(FleetFrontendSettingsKeys.safeQuitting, lazyDocument, textMatcher) {
            UiText("When enabled, hold \u2318Q or press it twice to quit", color = theme[ThemeKeys.textDimmed])
          }
        }
      }
    }

    // General
    setting(FleetFrontendSettingsKeys.keymap, FrontendSettingsCustomUIFrontendCustomSettingsUIClosure1x2)
    setting(FleetFrontendSettingsKeys.theme, FrontendSettingsCustomUIFrontendCustomSettingsUIClosure1x3(pluginScope))
    setting(FleetFrontendSettingsKeys.zoomLevel, FrontendSettingsCustomUIFrontendCustomSettingsUIClosure1x4)
    setting(FleetFrontendSettingsKeys.fusAllowedKey, FrontendSettingsCustomUIFrontendCustomSettingsUIClosure1x5)
    // 100 is also the priority the ordering lists give to their first key; fusAllowedKey is not in
    // any of those lists, so this value is the one it keeps.
    changeSettingPriority(FleetFrontendSettingsKeys.fusAllowedKey, 100)

    setting(EditorRenderingSettingsKeys.fontWeight, FrontendSettingsCustomUIFrontendCustomSettingsUIClosure1x6)
    setting(SharedEditorSettingsKeys.autoDetectIndentation, FrontendSettingsCustomUIFrontendCustomSettingsUIClosure1x7)
    setting(EditorSettingsKeys.honorCamelHumps, FrontendSettingsCustomUIFrontendCustomSettingsUIClosure1x8)
    setting(EditorRenderingSettingsKeys.showStickyLines, FrontendSettingsCustomUIFrontendCustomSettingsUIClosure1x9)
    setting(autoSaveSettingKey, FrontendSettingsCustomUIFrontendCustomSettingsUIClosure1x10)
    setting(EditorRenderingSettingsKeys.hoverTooltipDelayMs, FrontendSettingsCustomUIFrontendCustomSettingsUIClosure1x11)



    // Each ordering list sets priorities by position. Here theme gets 100, zoomLevel 95, keymap 90
    // and autoSaveSettingKey 85. Every key must already belong to the named group, or registration
    // throws.
    propertiesOrderForGroup(SettingsGroups.global, listOf(
      FleetFrontendSettingsKeys.theme,
      FleetFrontendSettingsKeys.zoomLevel,
      FleetFrontendSettingsKeys.keymap,
      autoSaveSettingKey
    ))
    propertiesOrderForGroup(SettingsGroups.editorFont, listOf(
      EditorRenderingSettingsKeys.fontFamily,
      EditorRenderingSettingsKeys.fontSize,
      EditorRenderingSettingsKeys.lineSpacing,
      EditorRenderingSettingsKeys.ligatures,
    ))
    propertiesOrderForGroup(SettingsGroups.editorCode, listOf(
      SharedEditorSettingsKeys.indentStyle,
      SharedEditorSettingsKeys.tabSize,
      SharedEditorSettingsKeys.autoDetectIndentation,
      FleetFrontendSettingsKeys.enableIndenter,
      trimTrailingSpacesOnSave,
      EditorSettingsKeys.honorCamelHumps
    ))
    // This is the longest list, with 13 keys, so its last key, hoverTooltipDelayMs, gets 100 - 5 *
    // 12 = 40.
    propertiesOrderForGroup(SettingsGroups.editorAppearance, listOf(
      EditorSettingsKeys.softWrapEnabled,
      EditorRenderingSettingsKeys.renderWhitespace,
      EditorRenderingSettingsKeys.showIndentGuides,
      EditorRenderingSettingsKeys.showStickyLines,
      EditorRenderingSettingsKeys.alwaysShowVerticalScrollbar,
      EditorRenderingSettingsKeys.alwaysShowHorizontalScrollbar,
      EditorRenderingSettingsKeys.showFileStatus,
      EditorRenderingSettingsKeys.showAutoImportWidget,
      EditorRenderingSettingsKeys.lineNumbers,
      EditorRenderingSettingsKeys.showVisualGuides,
      EditorRenderingSettingsKeys.guides,
      EditorSettingsKeys.showTooltipOnHover,
      EditorRenderingSettingsKeys.hoverTooltipDelayMs,
    ))
    propertiesOrderForGroup(SettingsGroups.editorTabs, listOf(
      EditorSettingsKeys.showTabs,
      EditorSettingsKeys.tabLimit,
      EditorSettingsKeys.previewTab
    ))
    propertiesOrderForGroup(SettingsGroups.editorCaret, listOf(
      EditorRenderingSettingsKeys.caretBlinkingEnabled,
      EditorRenderingSettingsKeys.caretSmoothAnimation,
      EditorRenderingSettingsKeys.caretShape
    ))
    propertiesOrderForGroup(SettingsGroups.editorNewFile, listOf(
      FleetFrontendSettingsKeys.createScratchOnNewFile,
      EditorRenderingSettingsKeys.showFileTemplatesSuggestion,
    ))
  }
}

fun SettingsRegistrar.propertiesOrderForGroup(group: SettingsGroup, keys: List<SettingsKey<*>>) {
    // A key's priority comes from its index: 100 - 5 * index. For example, index 2 gives 90.
    // Priorities stay distinct as long as a list has at most 21 keys, because index 20 reaches 0.
    keys.forEachIndexed { index, settingsKey ->
        if (settingsKey.group != group) throw IllegalArgumentException("SettingsKey ${settingsKey.key} is not inside the group ${group.presentableName}")
        changeSettingPriority(settingsKey, 100 - 5 * index)
    }
}
