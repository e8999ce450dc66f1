/*
 * A stateless function object that ignores the given attributes and always returns null.
 */
package elnovia.ui.components.editor

import java.text.AttributedCharacterIterator

internal object DefaultInputMethodHandlerInvokeOperationsClosure1x1x2x6 : (Array<AttributedCharacterIterator.Attribute>) -> AttributedCharacterIterator? {
    override fun invoke(attributes: Array<AttributedCharacterIterator.Attribute>): AttributedCharacterIterator? {
        return null
    }
}
