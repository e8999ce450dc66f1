/*
 * Inlay that carries a color and sits before its range; the second constructor takes a CSS color
 * string and converts it with Color.css.
 */
package fleet.frontend.code.daemon.inlayHint

import andel.lines.Inlay

import androidx.compose.ui.graphics.Color

import fleet.compose.theme.graphics.css

data class ColorInlay(val color: Color) : Inlay {
  constructor(
    color: String,
    ) : this(Color.css(color))

  override val binding: Inlay.Binding = Inlay.Binding.BeforeRange
  override var breaksDecorations: Boolean = false
    private set
}
