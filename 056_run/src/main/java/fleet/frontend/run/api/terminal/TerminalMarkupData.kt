/*
 * Markup for terminal text: a range styled by a text attributes key at a priority, plus interlines
 * that are only reachable inside the module.
 */
package fleet.frontend.run.api.terminal

import andel.lines.Interline
import andel.text.TextRange
import elnovia.model.components.editor.MarkupData
import elnovia.model.components.editor.TextAttributesKey

public data class TerminalMarkupData(
  val textRange: TextRange,
  val attributes: TextAttributesKey,
  internal val associatedInterlines: List<Interline>,
  override val priority: Int
) : MarkupData {
  /**
   * Public entry point that leaves out the internal interlines and defaults priority to 10.
   */
  public constructor(textRange: TextRange, attributes: TextAttributesKey, priority: Int = 10) : this(
    textRange = textRange,
    attributes = attributes,
    associatedInterlines = emptyList(),
    priority = priority
  )

  override fun attributesKey(): TextAttributesKey = attributes
}
