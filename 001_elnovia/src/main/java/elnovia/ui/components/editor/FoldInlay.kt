/*
 * Wraps a fold as an inlay bound before its range, not breaking decorations.
 */
package elnovia.ui.components.editor

import andel.lines.Fold
import andel.lines.Inlay

data class FoldInlay(val fold: Fold) : Inlay {
  override val binding: Inlay.Binding get() = Inlay.Binding.BeforeRange
  override val breaksDecorations: Boolean get() = false
}
