/*
 * Defines typed color theme keys for the Vim mode indicator and the macro recording tag, held once
 * in a singleton object. Each of the 21 keys is also reachable through a lower-case property that
 * returns the stored key, with a JVM getter name chosen so both forms compile side by side.
 */
package fleet.plugins.vim.frontend.ui

import androidx.compose.ui.graphics.Color
import elnovia.model.ThemeKey

/**
 * As an object, its key values are created once, on first access, and the same instances are
 * shared by every caller.
 */
object VimThemeKeys {

  /**
   * Background keys follow the pattern vim.mode.<mode>.background for six modes; command-line mode
   * uses the segment cmdLine, so its id is vim.mode.cmdLine.background rather than one spelled
   * with command.
   */
  val ModeWidgetNormalBackground = ThemeKey<Color>("vim.mode.normal.background")
  val ModeWidgetInsertBackground = ThemeKey<Color>("vim.mode.insert.background")
  val ModeWidgetVisualBackground = ThemeKey<Color>("vim.mode.visual.background")
  val ModeWidgetReplaceBackground = ThemeKey<Color>("vim.mode.replace.background")
  val ModeWidgetSelectBackground = ThemeKey<Color>("vim.mode.select.background")
  val ModeWidgetCommandBackground = ThemeKey<Color>("vim.mode.cmdLine.background")

  /**
   * Text colors reuse the same mode segments with the suffix text, one key for each background key
   * above.
   */
  val ModeWidgetNormalText = ThemeKey<Color>("vim.mode.normal.text")
  val ModeWidgetInsertText = ThemeKey<Color>("vim.mode.insert.text")
  val ModeWidgetVisualText = ThemeKey<Color>("vim.mode.visual.text")
  val ModeWidgetReplaceText = ThemeKey<Color>("vim.mode.replace.text")
  val ModeWidgetSelectText = ThemeKey<Color>("vim.mode.select.text")
  val ModeWidgetCommandText = ThemeKey<Color>("vim.mode.cmdLine.text")

  /**
   * Border keys complete the set, giving each of the six modes a background, a text and a border
   * key.
   */
  val ModeWidgetNormalBorder = ThemeKey<Color>("vim.mode.normal.border")
  val ModeWidgetInsertBorder = ThemeKey<Color>("vim.mode.insert.border")
  val ModeWidgetVisualBorder = ThemeKey<Color>("vim.mode.visual.border")
  val ModeWidgetReplaceBorder = ThemeKey<Color>("vim.mode.replace.border")
  val ModeWidgetSelectBorder = ThemeKey<Color>("vim.mode.select.border")
  val ModeWidgetCommandBorder = ThemeKey<Color>("vim.mode.cmdLine.border")

  /**
   * The recording tag uses its own prefix vim.recordingTag, outside the vim.mode namespace, with
   * the same three parts.
   */
  val MacroRecordingBackground = ThemeKey<Color>("vim.recordingTag.background")
  val MacroRecordingText = ThemeKey<Color>("vim.recordingTag.text")
  val MacroRecordingBorder = ThemeKey<Color>("vim.recordingTag.border")

  /**
   * The same keys under the lower-case names the widgets use.
   */
  @get:JvmName("getModeWidgetNormalBackgroundKey") val modeWidgetNormalBackground get() = ModeWidgetNormalBackground
  /**
   * Without the JvmName, the getter of modeWidgetInsertBackground would compile to
   * getModeWidgetInsertBackground, the same JVM name as the getter of ModeWidgetInsertBackground,
   * and the two would clash; the Key suffix keeps them apart. The alias has no backing field and
   * reads the upper-case property on every call.
   */
  @get:JvmName("getModeWidgetInsertBackgroundKey") val modeWidgetInsertBackground get() = ModeWidgetInsertBackground
  @get:JvmName("getModeWidgetVisualBackgroundKey") val modeWidgetVisualBackground get() = ModeWidgetVisualBackground
  @get:JvmName("getModeWidgetReplaceBackgroundKey") val modeWidgetReplaceBackground get() = ModeWidgetReplaceBackground
  @get:JvmName("getModeWidgetSelectBackgroundKey") val modeWidgetSelectBackground get() = ModeWidgetSelectBackground
  @get:JvmName("getModeWidgetCommandBackgroundKey") val modeWidgetCommandBackground get() = ModeWidgetCommandBackground
  @get:JvmName("getModeWidgetNormalTextKey") val modeWidgetNormalText get() = ModeWidgetNormalText
  @get:JvmName("getModeWidgetInsertTextKey") val modeWidgetInsertText get() = ModeWidgetInsertText
  @get:JvmName("getModeWidgetVisualTextKey") val modeWidgetVisualText get() = ModeWidgetVisualText
  @get:JvmName("getModeWidgetReplaceTextKey") val modeWidgetReplaceText get() = ModeWidgetReplaceText
  @get:JvmName("getModeWidgetSelectTextKey") val modeWidgetSelectText get() = ModeWidgetSelectText
  @get:JvmName("getModeWidgetCommandTextKey") val modeWidgetCommandText get() = ModeWidgetCommandText
  @get:JvmName("getModeWidgetNormalBorderKey") val modeWidgetNormalBorder get() = ModeWidgetNormalBorder
  @get:JvmName("getModeWidgetInsertBorderKey") val modeWidgetInsertBorder get() = ModeWidgetInsertBorder
  @get:JvmName("getModeWidgetVisualBorderKey") val modeWidgetVisualBorder get() = ModeWidgetVisualBorder
  @get:JvmName("getModeWidgetReplaceBorderKey") val modeWidgetReplaceBorder get() = ModeWidgetReplaceBorder
  @get:JvmName("getModeWidgetSelectBorderKey") val modeWidgetSelectBorder get() = ModeWidgetSelectBorder
  @get:JvmName("getModeWidgetCommandBorderKey") val modeWidgetCommandBorder get() = ModeWidgetCommandBorder
  @get:JvmName("getMacroRecordingBackgroundKey") val macroRecordingBackground get() = MacroRecordingBackground
  @get:JvmName("getMacroRecordingTextKey") val macroRecordingText get() = MacroRecordingText
  @get:JvmName("getMacroRecordingBorderKey") val macroRecordingBorder get() = MacroRecordingBorder
}
