/*
 * An inlay holding a completion text string, bound after its range.
 */
package elnovia.ui.components.editor

import andel.lines.Inlay

class GrayCompletionInlay(val text: String) : Inlay {
  override val binding: Inlay.Binding = Inlay.Binding.AfterRange
}
