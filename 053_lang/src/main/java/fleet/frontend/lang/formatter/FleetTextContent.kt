package fleet.frontend.lang.formatter

import andel.text.Text
import andel.text.charSequence
import boringFormatter.TextContent

/** The text of a document as the formatter reads it. */
class FleetTextContent(val text: Text) : TextContent {
  override fun charSequence(): CharSequence = text.charSequence()

  override val length: Long get() = text.charCount
}
