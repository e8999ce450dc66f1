package fleet.plugins.vim.frontend.ui

import androidx.compose.ui.graphics.Color
import elnovia.model.ThemeKey

/**
 * Each mode has three colour keys: background, text and border. The string ids are the names
 * themes use to look these up, so changing an id stops existing theme entries from applying.
 */
object VimThemeKeys {

  val ModeWidgetNormalBackground = ThemeKey<Color>("vim.mode.normal.background")
  val ModeWidgetInsertBackground = ThemeKey<Color>("vim.mode.insert.background")
  val ModeWidgetVisualBackground = ThemeKey<Color>("vim.mode.visual.background")
  val ModeWidgetReplaceBackground = ThemeKey<Color>("vim.mode.replace.background")
  val ModeWidgetSelectBackground = ThemeKey<Color>("vim.mode.select.background")
  /**
   * The id segment for this mode is "cmdLine", not "command", unlike the property name.
   */
  val ModeWidgetCommandBackground = ThemeKey<Color>("vim.mode.cmdLine.background")

  val ModeWidgetNormalText = ThemeKey<Color>("vim.mode.normal.text")
  val ModeWidgetInsertText = ThemeKey<Color>("vim.mode.insert.text")
  val ModeWidgetVisualText = ThemeKey<Color>("vim.mode.visual.text")
  val ModeWidgetReplaceText = ThemeKey<Color>("vim.mode.replace.text")
  val ModeWidgetSelectText = ThemeKey<Color>("vim.mode.select.text")
  val ModeWidgetCommandText = ThemeKey<Color>("vim.mode.cmdLine.text")

  val ModeWidgetNormalBorder = ThemeKey<Color>("vim.mode.normal.border")
  val ModeWidgetInsertBorder = ThemeKey<Color>("vim.mode.insert.border")
  val ModeWidgetVisualBorder = ThemeKey<Color>("vim.mode.visual.border")
  val ModeWidgetReplaceBorder = ThemeKey<Color>("vim.mode.replace.border")
  val ModeWidgetSelectBorder = ThemeKey<Color>("vim.mode.select.border")
  val ModeWidgetCommandBorder = ThemeKey<Color>("vim.mode.cmdLine.border")

  /**
   * The macro-recording tag has its own background, text and border keys, separate from the mode
   * widget keys.
   */
  val MacroRecordingBackground = ThemeKey<Color>("vim.recordingTag.background")
  val MacroRecordingText = ThemeKey<Color>("vim.recordingTag.text")
  val MacroRecordingBorder = ThemeKey<Color>("vim.recordingTag.border")
}
