package fleet.frontend.editor

import fleet.common.settings.SettingsKey

/** The settings of the editor that the frontend reads; the indentation keys are those shared with the workspace. */
object EditorSettingsKeys {
  val tabSize: SettingsKey<Int> get() = SharedEditorSettingsKeys.tabSize
  val indentStyle: SettingsKey<EditorIndentStyle> get() = SharedEditorSettingsKeys.indentStyle
  val autoDetectIndentation: SettingsKey<Boolean> get() = SharedEditorSettingsKeys.autoDetectIndentation

  /** Word moves stop at the humps of camelCase words. */
  val honorCamelHumps: SettingsKey<Boolean> = SettingsKey("editor.honorCamelHumps", true, supportContexts = true)
  val softWrapEnabled: SettingsKey<Boolean> = SettingsKey("editor.softWrap", false, supportContexts = true)
  val showTooltipOnHover: SettingsKey<Boolean> = SettingsKey("editor.showTooltipOnHover", true)
  val showTabs: SettingsKey<Boolean> = SettingsKey("editor.showTabs", true)
  /** How many tabs a tab group keeps before it closes the least recently used. */
  val tabLimit: SettingsKey<Int> = SettingsKey("editor.tabLimit", 20)
  /** Files opened by a single click share one preview tab. */
  val previewTab: SettingsKey<Boolean> = SettingsKey("editor.previewTab", true)
  val markupWithoutSmartMode: SettingsKey<Boolean> = SettingsKey("editor.markupWithoutSmartMode", true)
  val pulseEditorCaretWhenBusy: SettingsKey<Boolean> = SettingsKey("editor.pulseCaretWhenBusy", true)

  @JvmField val PreviewTab: SettingsKey<Boolean> = previewTab
}
