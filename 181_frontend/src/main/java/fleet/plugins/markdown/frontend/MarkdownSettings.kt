package fleet.plugins.markdown.frontend

import fleet.common.settings.querySettingsKey
import fleet.frontend.settings.settings
import fleet.kernel.plugins.ContributionScope

/** Registers the Markdown settings keys, so that they show among the settings. */
internal fun ContributionScope.registerMarkdownSettings() {
  settings(MarkdownSettingsRegisterMarkdownSettingsClosure)
}

/** The current values of the Markdown settings; read inside a query they follow the settings' changes. */
object MarkdownSettings {
  fun isEditorSelectionFollowingEnabled(): Boolean =
    querySettingsKey(MarkdownSettingsKeys.PreviewScrollOnEditorSelection)

  val isCodeFenceEditorHighlightingEnabled: Boolean
    get() = querySettingsKey(MarkdownSettingsKeys.CodeFenceEditorHighlighting)
}
