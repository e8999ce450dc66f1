/*
 * Defines a character assist for '}' that applies only with a plain caret and only when the
 * reformat setting is yes. The handler reads the character after the caret. If that character is a
 * matching '}', it steps over it and reformats at once. Otherwise it inserts the typed text and
 * defers the reformat to a secondary handler. Both paths return a stop-propagation result.
 */
package fleet.plugins.dotnet.frontend.features.typingAssists

import andel.editor.insertBeforeCaret
import andel.editor.moveCaretRelatively
import andel.text.charSequence
import fleet.frontend.editor.editorconfig.CommonTypingSettingsKeys
import fleet.frontend.editor.editorconfig.CommonTypingSettingsValues
import fleet.frontend.editor.typing.TypingAssistBuilder

internal object CSharpTypingAssistsSoftBlockReformatClosure : (TypingAssistBuilder.Character) -> Unit {
    override fun invoke(charBuilder: TypingAssistBuilder.Character) {
        with(charBuilder) {
            inputFilter = "}"
            selectionFilter = onlyCaret
            condition(
                equals(CommonTypingSettingsKeys.reformat, CommonTypingSettingsValues.yes),
            )

            handler {
                // When the caret is at the document end, its offset equals charCount and there is
                // no next character, so nextSymbol is null and the else branch inserts.
                val nextSymbol = if (document.text.charCount > currentCaret.position.offset) {
                    document.text.view().charSequence()[currentCaret.position.offset]
                } else {
                    null
                }

                // Type over an existing closing brace; otherwise insert it. Reformat in both cases.
                if (it.input == "}" && it.input == nextSymbol?.toString()) {
                    moveCaretRelatively(+1)
                    tryReformat()
                    stopPropagation
                } else {
                    insertBeforeCaret(it.input)
                    StopPropagationWithSeconondaryHandler {
                        tryReformat()
                    }
                }
            }
        }
    }
}
