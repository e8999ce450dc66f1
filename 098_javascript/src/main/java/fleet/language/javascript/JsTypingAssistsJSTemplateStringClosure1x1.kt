/*
 * Character assist that fires only when the character before the caret is '$'; it then tries to
 * turn the surrounding string into a template literal with braces inserted around the caret,
 * stopping propagation only if that conversion happened.
 */
package fleet.language.javascript

import andel.editor.TransientEditor
import andel.text.charSequence

import fleet.frontend.editor.typing.TypingAssistArgument
import fleet.frontend.editor.typing.TypingAssistBuilder
import fleet.frontend.editor.typing.TypingAssistPropagationResult

internal class JsTypingAssistsJSTemplateStringClosure1x1(private val character: TypingAssistBuilder.Character): suspend (TransientEditor, TypingAssistArgument) -> TypingAssistPropagationResult {
  override suspend operator fun invoke(editor: TransientEditor, argument: TypingAssistArgument): TypingAssistPropagationResult {
       // The offset check guards the read of the preceding character at the document start.
       return if (editor.currentCaret.offset < 1 || editor.document.text.view().charSequence()[editor.currentCaret.offset - 1] != '$') character.continuePropagation
       else {
         if (editor.tryHandleJSTemplateStringTyping(true)) character.stopPropagation
         else character.continuePropagation
       }
        }
}
