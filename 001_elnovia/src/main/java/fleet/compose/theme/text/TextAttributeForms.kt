package fleet.compose.theme.text

import androidx.compose.ui.graphics.Color

// Forms of the text attribute classes under the names the component gallery calls them with. The unused varargs keep
// the calls of the constructors from reaching these.

/** Text attributes that only decorate the text with [textDecoration]. */
fun TextAttributes(vararg noClash: Unit, textDecoration: ElnoviaTextDecoration?): TextAttributes =
  TextAttributes(decoration = textDecoration)

/** [ElnoviaTextDecoration] whose line is [thickness] times as thick as the font's own decoration line. */
fun ElnoviaTextDecoration(
  color: Color,
  style: ElnoviaTextDecoration.Style = ElnoviaTextDecoration.Style.SOLID,
  position: ElnoviaTextDecoration.Position = ElnoviaTextDecoration.Position.UNDER,
  vararg noClash: Unit,
  thickness: Int,
): ElnoviaTextDecoration = ElnoviaTextDecoration(color, style, position, thickness.toFloat())
