package fleet.frontend.run.impl.terminal

import andel.text.Text
import fleet.common.document.DocumentEntity

/**
 * Reads the current text of the stack trace document, so each change of it yields a new snapshot.
 */
internal class TerminalMarkupCommonTerminalMarkupProducersClosure3x1x1x1(
  private val document: DocumentEntity,
) : () -> Text {
  override fun invoke(): Text = document.text
}
