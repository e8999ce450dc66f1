/*
 * Adds a shorter way to build terminal markup, with default values for the last two fields.
 */
package fleet.frontend.run.api.terminal.internal

import andel.lines.Interline
import andel.text.TextRange
import fleet.frontend.run.api.terminal.TerminalMarkupData
import elnovia.model.components.editor.TextAttributesKey

/**
 * If the caller leaves them out, the markup has no associated interlines and a priority of 10.
 */
internal fun TerminalMarkupData(textRange: TextRange, attributes: TextAttributesKey, associatedInterlines: List<Interline> = emptyList(), priority: Int = 10) : TerminalMarkupData {
  return TerminalMarkupData(textRange, attributes, associatedInterlines, priority)
}
