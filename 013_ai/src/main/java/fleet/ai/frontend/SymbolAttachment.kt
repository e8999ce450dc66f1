/*
 * Exposes a workspace symbol as an AI attachment, with display fields taken from the symbol and
 * its file address. Its content is the symbol's source text, taken from the syntax node at the
 * symbol's start when one is found and otherwise from the navigation range.
 */
package fleet.ai.frontend

import fleet.ai.frontend.api.SyntaxTreeNode
import fleet.ai.frontend.api.getSyntaxTreeContext
import fleet.ai.frontend.functions.findNode
import fleet.ai.frontend.markdown.InlineLinkInfo
import fleet.api.FileAddress
import fleet.api.Location
import fleet.api.getName
import fleet.api.navigationRangeOptional
import fleet.common.document.DocumentEntity
import fleet.frontend.icons.icon
import fleet.protocol.code.symbols.WorkspaceSymbol
import elnovia.model.ThemeKey

internal class SymbolAttachment(
  private val symbol: WorkspaceSymbol,
  private val document: DocumentEntity,
  val address: FileAddress?,
) : AiAttachment {
  override val popupIconKey: ThemeKey<String>? = icon(symbol.icon)
  override val key: Location = symbol.location
  override val popupText: String = symbol.presentableText ?: symbol.name
  override val inlayText: String = popupText
  /**
   * Path components joined by slashes, so [src, Main.kt] gives "src/Main.kt"; null when there is
   * no address.
   */
  override val grayText: String? = address?.path?.components?.joinToString("/")
  override val markdownLink: String? = InlineLinkInfo.encodeToMarkdown(symbol.location)

  override fun name(): String {
    return symbol.name
  }

  override suspend fun content(): String? {
    val fileName = address?.getName() ?: "<temp document>"
    val syntaxTreeContext = document.getSyntaxTreeContext(fileName)

    val text = address.getTextOfFile()
    // Without a navigation range there is nothing to cut from the text, so the content is null.
    val (start, end) = symbol.location.navigationRangeOptional() ?: return null
    // Any node found at the symbol's start offset is accepted
    val closestNode = syntaxTreeContext?.findNode(start) { true }
    // The node's offsets win over the symbol range, so the slice may be wider or narrower than the
    // range; missing file text gives null.
    return if (closestNode != null) {
      text?.substring(closestNode.startOffset.toInt(), closestNode.endOffset.toInt())
    } else {
      text?.substring(start.toInt(), end.toInt())
    }
  }
}
