/*
 * Registers a character assist for a typed colon, limited by onlyCaret, and lets caseColonHandler
 * decide whether it takes the key.
 */
package fleet.plugins.dotnet.frontend.features.typingAssists

import fleet.frontend.editor.typing.TypingAssistBuilder

internal object CSharpTypingAssistsCsharpTypingAssistsClosure1x1 : (TypingAssistBuilder.Character) -> Unit {
  override fun invoke(setup: TypingAssistBuilder.Character): Unit =
    setup.run {
      selectionFilter = onlyCaret
      inputFilter = ":"
      handler(caseColonHandler(setup))
    }
}
