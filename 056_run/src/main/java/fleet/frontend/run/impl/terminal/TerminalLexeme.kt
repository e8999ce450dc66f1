/*
 * Describes the style of one run of terminal text: foreground and background colors plus style
 * options. It lazily turns these into an editor text attributes key. Palette indices 0 to 15 map
 * to scheme keys, and RGB colors become explicit colors. The inverse option swaps foreground and
 * background before any mapping.
 */
package fleet.frontend.run.impl.terminal

import fleet.api.exec.TerminalColor
import fleet.common.run.impl.TextStyleOptions
import fleet.compose.theme.text.ElnoviaTextDecoration

import elnovia.model.components.editor.ContrastCheck
import elnovia.model.components.editor.TextAttributesKey
import elnovia.model.editorScheme

data class TerminalLexeme private constructor(val fgTerminalColor: TerminalColor, val bgTerminalColor: TerminalColor, val options: TextStyleOptions) {
  private constructor(fgColorIndex: Int, bgColorIndex: Int, options: TextStyleOptions) : this(fgTerminalColor = TerminalColor.Indexed(fgColorIndex), bgTerminalColor = TerminalColor.Indexed(bgColorIndex), options = options)

  /**
   * Computed once on first access. RGB colors give index -1, which is coerced to 0. For example,
   * with inverse set, fg Indexed(3) and bg RGB, the foreground becomes the RGB color with text key
   * 0, and the fill key becomes 3.
   */
  internal val attributeKey: TextAttributesKey by lazy {
    val fgColorWithInversionApplied = if (options.inverse) bgTerminalColor else fgTerminalColor
    val bgColorWithInversionApplied = if (options.inverse) fgTerminalColor else bgTerminalColor
    val fgIndex = (fgColorWithInversionApplied as? TerminalColor.Indexed)?.index ?: -1
    val bgIndex = (bgColorWithInversionApplied as? TerminalColor.Indexed)?.index ?: -1
    // Indexed colors above 15 fail here, because only 16 palette keys exist.
    require(fgIndex <= 15 && bgIndex <= 15)
    val fgKey = terminalColorTexts[fgIndex.coerceIn(0, 15)]
    val bgKey = terminalColorFills[bgIndex.coerceIn(0, 15)]
    val fgColor = (fgColorWithInversionApplied as? TerminalColor.RGB)?.toElnoviaColor()
    val bgColor = (bgColorWithInversionApplied as? TerminalColor.RGB)?.toElnoviaColor()
    editorScheme.text.copy(fgKey = fgKey,
                           fg = fgColor,
                           bgKey = bgKey,
                           bg = bgColor,
                           weightBold = options.bold,
                           slant = options.italic,
                           contrastCheck = if (fgColor == null && bgColor == null) ContrastCheck(foreground = terminalColorTexts[15], background = terminalColorTexts[0]) else null,
                           decoration = if (options.underline) ElnoviaTextDecoration(color = fgColor, style = ElnoviaTextDecoration.Style.SOLID) else null)
  }

  companion object {
    /**
     * Default style uses palette index 0 as foreground, 15 as background, and options built from
     * 0.
     */
    val DEFAULT = TerminalLexeme(
      fgColorIndex = 0,
      bgColorIndex = 15,
      options = TextStyleOptions(0)
    )
  }
}
