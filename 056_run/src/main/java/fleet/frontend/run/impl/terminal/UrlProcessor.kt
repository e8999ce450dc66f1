/*
 * Finds URL-like spans in a terminal line and marks each with the scheme's always-visible link
 * style. A click on a marked range opens that exact text as a URL and stops propagation.
 * canContainUrl is a cheap substring pre-check run before the regex.
 */
package fleet.frontend.run.impl.terminal

import andel.text.TextLine
import andel.text.TextRange
import fleet.frontend.run.api.terminal.TerminalMarkupData
import fleet.frontend.run.api.terminal.TerminalMarkupProcessor
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.model.Propagate
import elnovia.model.editorScheme
import elnovia.windowManagement.extensions.openUrl
import elnovia.windowManagement.extensions.windowManager

internal class UrlProcessor : TerminalMarkupProcessor {
  override fun produceMarkupForLine(line: TextLine): List<TerminalMarkupData> {
    if (!canContainUrl(line.asCharSequence())) return listOf()
    return URL_PATTERN.findAll(line.asCharSequence()).map {
      TerminalMarkupData(TextRange(it.range), editorScheme.alwaysVisibleLink)
    }.toList()
  }

  override suspend fun onClick(popup: StateCell<(ElnoviaContext) -> Unit?>,
                               line: TextLine,
                               targetRange: TextRange): Propagate {
    val url = line.subSequence(targetRange.start, targetRange.end).toString()
    windowManager().openUrl(url)
    return Propagate.STOP
  }

  companion object {
    private val URL_PATTERN = Regex(
        "\\b(mailto:|(news|(ht|f)tp(s?))://|((?<![\\p{L}0-9_.])(www\\.)))[-A-Za-z0-9+$&@#/%?=~_|!:,.;]*[-A-Za-z0-9+$&@#/%=~_|]")

    fun canContainUrl(line: CharSequence): Boolean {
      return line.contains("mailto:") || line.contains("://") || line.contains("www.")
    }
  }
}
