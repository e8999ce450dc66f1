package elnovia.ui.components.editor

import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlinx.serialization.Serializable
import elnovia.model.Theme
import org.jetbrains.skia.paragraph.Paragraph

/** Which way the text at the caret runs; Right marks right-to-left text. */
enum class CaretDirection { Default, Left, Right }

/** The character the caret stands on, laid out, for renderers that draw over it. */
data class GlyphUnderCaret(val character: String?, val paragraph: Paragraph?)

/** Draws a caret in the rectangle of the character it stands on. */
interface CaretRenderer {
  fun Density.caretWidth(caretRect: Rect): Dp

  fun DrawScope.drawCaret(
    caretRect: Rect,
    caretDirection: CaretDirection,
    caretStyle: CaretStyle,
    glyphUnderCaret: GlyphUnderCaret,
    theme: Theme,
  )

  fun DrawScope.drawDirection(caretRect: Rect, caretDirection: CaretDirection, caretStyle: CaretStyle, theme: Theme) {}

  fun DrawScope.drawLabel(
    paragraph: Paragraph?,
    caretRect: Rect,
    caretDirection: CaretDirection,
    caretStyle: CaretStyle,
    theme: Theme,
  ) {}
}

/** Fills the whole character cell. */
internal object BlockCaretRenderer : CaretRenderer {
  override fun Density.caretWidth(caretRect: Rect): Dp = caretRect.width.toDp()

  override fun DrawScope.drawCaret(
    caretRect: Rect,
    caretDirection: CaretDirection,
    caretStyle: CaretStyle,
    glyphUnderCaret: GlyphUnderCaret,
    theme: Theme,
  ) {
    drawRect(caretStyle.color, caretRect.topLeft, caretRect.size)
  }
}

/** The caret shapes a user can pick; stored by name. */
@Serializable
enum class CaretRenderers(val caretRenderer: CaretRenderer) {
  Vertical(VerticalCaretRenderer(2.dp)),
  VerticalThin(VerticalCaretRenderer(1.dp)),
  Block(BlockCaretRenderer),
  Underline(UnderlineCaretRenderer),
  Outline(OutlineCaretRenderer),
}
