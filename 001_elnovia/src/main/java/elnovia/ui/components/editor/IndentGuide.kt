/*
 * Describes one indent guide from a top to a bottom Dp point, styled by a text attributes key.
 */
package elnovia.ui.components.editor

import androidx.compose.ui.unit.DpOffset
import elnovia.model.components.editor.TextAttributesKey

data class IndentGuide(
  val top: DpOffset,
  val bottom: DpOffset,
  val key: TextAttributesKey,
)
