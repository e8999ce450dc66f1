/*
 * Answers any request for a text range with given attributes by returning an iterator over an
 * empty AttributedString. Both the range and the attribute array are ignored.
 */
package fleet.frontend.run.impl.terminal.view

import java.text.AttributedCharacterIterator
import java.text.AttributedString

import kotlin.ranges.LongRange

internal object TerminalInputMethodHandlerTerminalInputMethodHandlerOperationsClosure1x1x2x4 : (Pair<LongRange, Array<AttributedCharacterIterator.Attribute>>) -> AttributedCharacterIterator {
  override fun invoke(pair: Pair<LongRange, Array<AttributedCharacterIterator.Attribute>>): AttributedCharacterIterator = AttributedString("").iterator
}
