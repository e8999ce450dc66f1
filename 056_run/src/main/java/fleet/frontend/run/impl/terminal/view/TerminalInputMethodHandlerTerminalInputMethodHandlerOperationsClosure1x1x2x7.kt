/*
 * Returns an iterator over an empty AttributedString whether the attribute array is null or not,
 * and never reads the array.
 */
package fleet.frontend.run.impl.terminal.view

import java.text.AttributedCharacterIterator
import java.text.AttributedString

internal object TerminalInputMethodHandlerTerminalInputMethodHandlerOperationsClosure1x1x2x7 : (Array<AttributedCharacterIterator.Attribute>?) -> AttributedCharacterIterator? {
  override fun invoke(attributes: Array<AttributedCharacterIterator.Attribute>?): AttributedCharacterIterator? = AttributedString("").iterator
}
