package fleet.plugins.markdown.frontend.language

import org.intellij.markdown.MarkdownElementTypes
import org.intellij.markdown.flavours.gfm.GFMElementTypes

/**
 * Aspects that fold a whole block of one markdown type, one shared instance per type.
 */
internal object TrivialFoldableAspects {
  val blockQuote = MarkdownFoldableBlockAspect(MarkdownElementTypes.BLOCK_QUOTE)
  val codeBlock = MarkdownFoldableBlockAspect(MarkdownElementTypes.CODE_BLOCK)
  val codeFence = MarkdownFoldableBlockAspect(MarkdownElementTypes.CODE_FENCE)
  val htmlBlock = MarkdownFoldableBlockAspect(MarkdownElementTypes.HTML_BLOCK)
  val codeSpan = MarkdownFoldableBlockAspect(MarkdownElementTypes.CODE_SPAN)
  val linkDestination = MarkdownFoldableBlockAspect(MarkdownElementTypes.LINK_DESTINATION)
  val orderedList = MarkdownFoldableBlockAspect(MarkdownElementTypes.ORDERED_LIST)
  val unorderedList = MarkdownFoldableBlockAspect(MarkdownElementTypes.UNORDERED_LIST)
  val table = MarkdownFoldableBlockAspect(GFMElementTypes.TABLE)
}
