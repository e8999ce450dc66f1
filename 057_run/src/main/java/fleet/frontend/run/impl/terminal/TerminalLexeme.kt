/*
 * Describes one terminal text style as a foreground color, a background color and style options,
 * and lazily turns it into editor text attributes. Inverse swaps the two colors first. Palette
 * indices then pick text and fill keys, while RGB colors become explicit colors.
 */
package fleet.frontend.run.impl.terminal

import fleet.api.exec.TerminalColor
import fleet.common.run.impl.TextStyleOptions
import fleet.compose.theme.text.ElnoviaTextDecoration
import elnovia.model.components.editor.ContrastCheck
import elnovia.model.components.editor.TextAttributesKey
import elnovia.model.components.editor.copy
import elnovia.model.getEditorScheme

data class TerminalLexeme internal constructor(
  val fgTerminalColor: TerminalColor,
  val bgTerminalColor: TerminalColor,
  val options: TextStyleOptions,
) {
  private constructor(
    fgColorIndex: Int,
    bgColorIndex: Int,
    options: TextStyleOptions
  ) : this(
    TerminalColor.Indexed(fgColorIndex),
    TerminalColor.Indexed(bgColorIndex),
    options
  )

  internal val attributeKey: TextAttributesKey by lazy {
    val fgColorWithInversionApplied = if (options.inverse) bgTerminalColor else fgTerminalColor
    val bgColorWithInversionApplied = if (options.inverse) fgTerminalColor else bgTerminalColor

    // A non-indexed color maps to -1, which the clamp below turns into slot 0. For example, an RGB
    // foreground gets terminalColorTexts[0] as its key plus its own fgColor.
    val fgIndex = (fgColorWithInversionApplied as? TerminalColor.Indexed)?.index ?: -1
    val bgIndex = (bgColorWithInversionApplied as? TerminalColor.Indexed)?.index ?: -1
    // An index above 15 fails with IllegalArgumentException, while a negative index passes and is
    // clamped to 0.
    require(fgIndex <= 15 && bgIndex <= 15)
    val fgKey = terminalColorTexts[fgIndex.coerceIn(0, 15)]
    val bgKey = terminalColorFills[bgIndex.coerceIn(0, 15)]

    val fgColor = (fgColorWithInversionApplied as? TerminalColor.RGB)?.toElnoviaColor()
    val bgColor = (bgColorWithInversionApplied as? TerminalColor.RGB)?.toElnoviaColor()

    // The underline takes the explicit foreground color, which is null when the foreground is
    // indexed.
    val decoration = if (options.underline) ElnoviaTextDecoration(fgColor, ElnoviaTextDecoration.Style.SOLID) else null

    getEditorScheme().text.copy(
      fg = fgKey,
      fgColor = fgColor,
      bg = bgKey,
      bgColor = bgColor,
      bold = options.bold,
      italic = options.italic,
      contrastCheck =
      if (fgColor == null && bgColor == null) ContrastCheck(terminalColorTexts[15], terminalColorTexts[0])
      else null,
      underline = decoration
    )
  }

  companion object {
    /**
     * Palette foreground 0 on palette background 15, with options built from 0.
     */
    val DEFAULT = TerminalLexeme(0, 15, TextStyleOptions(0))
  }
}
