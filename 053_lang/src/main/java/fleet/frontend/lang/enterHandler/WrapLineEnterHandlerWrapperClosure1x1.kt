/*
 * Adapts an EnterHandler into a typing-assist step for Enter. The acceptance check runs first and
 * the document's indenter is looked up second. Only when both succeed do the handler's
 * preprocessEnter, the indenter-driven Enter and postProcessEnter run in that order, after which
 * propagation stops.
 */
package fleet.frontend.lang.enterHandler

import andel.editor.TransientEditor

import fleet.frontend.editor.typing.TypingAssistArgument
import fleet.frontend.editor.typing.TypingAssistBuilder
import fleet.frontend.editor.typing.TypingAssistPropagationResult
import fleet.frontend.lang.indent.getIndenter

/**
 * Runs [origin] around an indenter-driven Enter when [acceptable] holds; otherwise lets the Enter propagate.
 */
internal class WrapLineEnterHandlerWrapperClosure1x1(
    private val acceptable: suspend (TransientEditor) -> Boolean,
    private val enter: TypingAssistBuilder.Enter,
    private val origin: EnterHandler,
) : suspend (TransientEditor, TypingAssistArgument) -> TypingAssistPropagationResult {

    override suspend fun invoke(
        editor: TransientEditor,
        argument: TypingAssistArgument,
    ): TypingAssistPropagationResult {
        if (!acceptable(editor)) return enter.continuePropagation
        val indenter = getIndenter(editor.document)
        // A document without an indenter is left untouched, so a later assist can still handle the
        // Enter.
        return if (indenter == null) {
            enter.continuePropagation
        } else {
            origin.preprocessEnter(editor)
            editor.performEnterWithIndenter(indenter)
            origin.postProcessEnter(editor)
            enter.stopPropagation
        }
    }
}
