package fleet.frontend.code.inlineCompletion

import fleet.frontend.settings.SettingBuilder
import fleet.frontend.settings.SettingsGroups
import fleet.kernel.plugins.PluginScope

/**
 * Settings-builder callback that puts the completion highlighting toggle into the editor code group;
 * the plugin scope is held for the checkbox handler.
 */
internal class InlineCompletionHighlightingSettingsRegisterInlineCompletionHighlightingSettingsClosure1x1(
  private val pluginScope: PluginScope,
) : (SettingBuilder) -> Unit {
  override fun invoke(setting: SettingBuilder) {
    setting.ui {
      presentableName = "Highlight inline completion syntax"
      group = SettingsGroups.editorCode
    }
  }
}
