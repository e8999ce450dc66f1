/*
 * Returns null for any attribute array, so callers of this function never receive an iterator.
 */
package fleet.frontend.run.impl.terminal.view

import java.text.AttributedCharacterIterator

internal object TerminalInputMethodHandlerTerminalInputMethodHandlerOperationsClosure1x1x2x6 : (Array<AttributedCharacterIterator.Attribute>) -> AttributedCharacterIterator? {
  override fun invoke(attributes: Array<AttributedCharacterIterator.Attribute>): AttributedCharacterIterator? = null
}
