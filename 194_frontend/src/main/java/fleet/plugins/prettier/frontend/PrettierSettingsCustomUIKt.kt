/*
 * Adds three Prettier entries to the on-reformat tools group of the settings UI: how Prettier
 * runs, which files it runs on, and the path to its binary. Each SettingBuilder extension sets a
 * presentable name, the group, a priority and a renderer. The mode and binary-path entries hand
 * rendering to closure objects built from the setting keys, while the glob entry renders inline.
 * The glob field reads the current mode so that it can turn itself off when Prettier is disabled.
 */
package fleet.plugins.prettier.frontend

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.unit.dp
import fleet.common.settings.SettingsKey
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.buildThemedAnnotatedString
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.text.ElnoviaParagraphStyle
import fleet.frontend.settings.SettingBuilder
import fleet.frontend.settings.SettingsGroups
import fleet.frontend.settings.lazyQuerySettingsKey
import fleet.frontend.settings.layout.renderTextInputField
import fleet.kernel.plugins.PluginScope
import fleet.plugins.prettier.common.PrettierSettings.Mode

/**
 * Display label for each of the three Mode values.
 */
val modeMapping: Map<Mode, String> =
  mapOf(Mode.Auto to "If detected (run if found in the project)", Mode.Disabled to "Never", Mode.Enabled to "Always")

fun SettingBuilder.specificBinaryCustomUI(
  specificBinarySetting: SettingsKey<String>,
  modeSetting: SettingsKey<Mode>,
) {
  ui {
    presentableName = "Path to Prettier binary"
    group = SettingsGroups.toolsOnReformat
    // The priorities 1005, 1010 and 1020 set the order of the three Prettier entries within the
    // shared group.
    priority = 1005
    // The renderer gets the mode key as well as the path key.
    renderer(PrettierSettingsCustomUISpecificBinaryCustomUIClosure1x1(modeSetting, specificBinarySetting))
  }
}

fun SettingBuilder.modeSettingCustomUI(modeSetting: SettingsKey<Mode>, pluginScope: PluginScope) {
  ui {
    presentableName = "Run Prettier"
    group = SettingsGroups.toolsOnReformat
    priority = 1020
    // The plugin scope is passed through to the renderer along with the mode key.
    renderer(PrettierSettingsCustomUIModeSettingCustomUIClosure1x1(modeSetting, pluginScope))
  }
}

fun SettingBuilder.globSettingCustomUI(
  globSetting: SettingsKey<String>,
  modeSetting: SettingsKey<Mode>,
) {
  ui {
    presentableName = "Run for files"
    group = SettingsGroups.toolsOnReformat
    priority = 1010
    renderer { lazyDocument, matcher, resetCommand ->
      Column {
        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
          // Re-read on each render from the lazy document, so the enabled state follows changes to
          // the mode: Auto and Enabled enable the field, and Disabled greys it out.
          val runPrettier = lazyQuerySettingsKey(modeSetting, lazyDocument)
          // The glob field is only editable while Prettier is not disabled
          renderTextInputField(
            lazyDocument,
            setting = globSetting,
            schema = globSetting.schema!!,
            textMatcher = matcher,
            resetCommand = resetCommand,
            applyPadding = true,
            shouldEnable = runPrettier != Mode.Disabled,
          )
        }
        // Small vertical gap between the input row and the help text below it.
        Spacer(Modifier.height(4.dp))
        UiText(
          buildThemedAnnotatedString {
            // The non-breaking space keeps "a" on the same line as the link text that follows.
            text("Use a\u00a0", color = theme[ThemeKeys.textDimmed])
            link(
              "glob pattern, ",
              linkAnnotation = LinkAnnotation.Url("https://github.com/isaacs/node-glob#glob-primer"),
            )
            // The braces expand into two path forms times four extensions: the two path forms are
            // files at any depth and files at the top level.
            text("for example: {**/*,*}.{js,ts,jsx,tsx}", color = theme[ThemeKeys.textDimmed])
          },
          style = TextStyleKeys.defaultMultiline,
          paragraphStyle = ElnoviaParagraphStyle.multiline,
        )
      }
    }
  }
}
