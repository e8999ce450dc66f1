/*
 * Supplies a DocumentEntity's current text on demand, reading document.text at each call.
 */
package fleet.frontend.run.impl.terminal

import andel.text.Text
import fleet.common.document.DocumentEntity

internal class TerminalMarkupCommonTerminalMarkupProducersClosure3x1x1(private val document: DocumentEntity) : () -> Text {
  override fun invoke(): Text {
    return document.text
  }
}
