/*
 * Registers a character assist for a typed semicolon, limited by onlyCaret, and lets
 * semicolonHandler decide whether it takes the key.
 */
package fleet.plugins.dotnet.frontend.features.typingAssists

import fleet.frontend.editor.typing.TypingAssistBuilder

internal object CSharpTypingAssistsCsharpTypingAssistsClosure1x2 : (TypingAssistBuilder.Character) -> Unit {
  override fun invoke(setup: TypingAssistBuilder.Character): Unit =
    setup.run {
      inputFilter = ";"
      selectionFilter = onlyCaret
      handler(semicolonHandler(setup))
    }
}
