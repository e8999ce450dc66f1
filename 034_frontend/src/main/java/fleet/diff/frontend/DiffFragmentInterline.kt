/*
 * Describes an interline of a given height and binding, painted with a text-attributes colour and
 * optionally drawing composable gutter content; it never takes focus and lets events pass through.
 */
package fleet.diff.frontend

import andel.lines.Interline
import andel.lines.LineBasedHeight
import androidx.compose.runtime.Composable
import elnovia.ElnoviaContext
import elnovia.model.components.editor.TextAttributesKey

class DiffFragmentInterline(
  override val height: LineBasedHeight,
  override val binding: Interline.Binding,
  val color: TextAttributesKey,
  val gutterContent: (@Composable ElnoviaContext.() -> Unit)? = null,
) : Interline {
  override val focusable: Boolean = false
  override val propagateEvents: Boolean = true
}
