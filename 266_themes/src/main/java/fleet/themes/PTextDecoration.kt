/*
 * Converts a serializable text-decoration setting, holding a color string plus style, line type
 * and thickness, into an ElnoviaTextDecoration by resolving the color against a name-to-color map.
 */
package fleet.themes

import androidx.compose.ui.graphics.Color
import fleet.compose.theme.text.ElnoviaTextDecoration
import kotlinx.serialization.Serializable

@Serializable
internal data class PTextDecoration(
  var color: String? = null,
  var style: PDecorationStyle = PDecorationStyle.SOLID,
  var type: PDecorationType = PDecorationType.UNDERLINE,
  var thickness: Double? = 1.0,
) {
  fun asDecoration(colors: Map<String, Color>): ElnoviaTextDecoration? {
    // When stringToColor gives null for the color string, no decoration is built at all.
    val color = stringToColor(this.color, colors) ?: return null
    val style = when (style) {
      PDecorationStyle.SOLID -> ElnoviaTextDecoration.Style.SOLID
      PDecorationStyle.DOUBLE -> ElnoviaTextDecoration.Style.DOUBLE
      PDecorationStyle.DOTTED -> ElnoviaTextDecoration.Style.DOTTED
      PDecorationStyle.DASHED -> ElnoviaTextDecoration.Style.DASHED
      PDecorationStyle.WAVY -> ElnoviaTextDecoration.Style.WAVY
    }

    val position = when (type) {
      PDecorationType.OVERLINE -> ElnoviaTextDecoration.Position.OVER
      PDecorationType.LINE_THROUGH -> ElnoviaTextDecoration.Position.THROUGH
      PDecorationType.UNDERLINE -> ElnoviaTextDecoration.Position.UNDER
    }

    // An explicit null thickness falls back to 1.0, matching the default, before conversion to
    // Float.
    val thickness = thickness ?: 1.0

    return ElnoviaTextDecoration(color, style, position, thickness.toFloat())
  }
}
