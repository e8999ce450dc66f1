/*
 * Registers both Markdown settings keys with a SettingsRegistrar when invoked.
 */
package fleet.plugins.markdown.frontend

import fleet.frontend.settings.SettingsRegistrar

/**
 * Implementing the function type lets this object be passed wherever a (SettingsRegistrar) -> Unit
 * is expected.
 */
internal object MarkdownSettingsRegisterMarkdownSettingsClosure : (SettingsRegistrar) -> Unit {
  override fun invoke(registrar: SettingsRegistrar) {
    with(registrar) {
      setting(MarkdownSettingsKeys.PreviewScrollOnEditorSelection)
      setting(MarkdownSettingsKeys.CodeFenceEditorHighlighting)
    }
  }
}
