/*
 * Wraps a workspace symbol as an AI attachment whose content is a slice of its file's text.
 * content() takes the symbol's start offset, looks up the syntax node there and returns that
 * node's text, or the symbol's own range when no node is found.
 */
package fleet.ai.frontend

import fleet.ai.frontend.api.getSyntaxTreeContext
import fleet.ai.frontend.functions.findNode
import fleet.ai.frontend.markdown.InlineLinkInfo
import fleet.api.FileAddress
import fleet.api.Location
import fleet.api.name
import fleet.api.navigationRangeOptional
import fleet.common.document.DocumentEntity
import fleet.frontend.icons.icon
import fleet.protocol.code.symbols.WorkspaceSymbol

class SymbolAttachment(
  private val symbol: WorkspaceSymbol,
  private val document: DocumentEntity,
  val address: FileAddress?,
) : AiAttachment {
  override fun name(): String {
    return symbol.name
  }

  override suspend fun content(): String? {
    val name = address?.name ?: "<temp document>"
    val syntaxTreeContext = document.getSyntaxTreeContext(name)

    val text = getTextOfFile(address = address)

    // No navigation range means no content.
    val range = symbol.location.navigationRangeOptional() ?: return null
    val startOffset = range.first
    val endOffset = range.second

    val node = syntaxTreeContext?.findNode(startOffset) { true }
    // Substring uses end-exclusive offsets, e.g. a node at 10..42 gives 32 characters.
    val content = node?.let { closestNode -> text?.substring(closestNode.startOffset.toInt(), closestNode.endOffset.toInt()) }
                  ?: text?.substring(startOffset.toInt(), endOffset.toInt())

    return content
  }

  override val popupIconKey = icon(symbol.icon)

  override val key: Location
    get() = symbol.location

  override val popupText: String
    get() = symbol.presentableText ?: symbol.name

  override val inlayText: String
    get() = popupText

  /**
   * Path components joined with '/'; null when there is no file address.
   */
  override val grayText: String?
    get() = address?.path?.components?.joinToString("/")

  override val markdownLink: String?
    get() = InlineLinkInfo.encodeToMarkdown(symbol.location)
}
