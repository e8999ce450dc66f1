/*
 * The three results a typing assist handler can return: Stop, Continue, or a SecondaryHandler
 * carrying a further editor action.
 */
package fleet.frontend.editor.typing

import andel.editor.TransientEditor

sealed class TypingAssistPropagationResult {
    object Stop : TypingAssistPropagationResult()

    object Continue : TypingAssistPropagationResult()

    class SecondaryHandler(
        val handler: suspend TransientEditor.(TypingAssistArgument) -> Unit
    ) : TypingAssistPropagationResult()
}
