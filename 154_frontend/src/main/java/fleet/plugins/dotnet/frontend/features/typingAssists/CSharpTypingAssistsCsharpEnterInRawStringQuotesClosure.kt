/*
 * Sets up the Enter typing assist to run only with onlyCaret selections and hands the key to the
 * raw-string-quotes handler.
 */
package fleet.plugins.dotnet.frontend.features.typingAssists

import fleet.frontend.editor.typing.TypingAssistBuilder

internal object CSharpTypingAssistsCsharpEnterInRawStringQuotesClosure : (TypingAssistBuilder.Enter) -> Unit {

  override fun invoke(setup: TypingAssistBuilder.Enter): Unit =
    setup.run {
      selectionFilter = onlyCaret
      handler(enterInRawStringQuotesHandler(setup))
    }

}
