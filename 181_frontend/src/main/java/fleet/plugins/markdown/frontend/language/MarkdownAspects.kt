package fleet.plugins.markdown.frontend.language

import fleet.frontend.lang.AspectsRegistrar
import fleet.frontend.lang.FoldableNodeAspect
import fleet.frontend.lang.NodeAspectKey
import fleet.frontend.lang.PresentableNodeAspect
import org.intellij.markdown.MarkdownElementTypes
import org.intellij.markdown.flavours.gfm.GFMElementTypes

/**
 * Registers the foldable aspects of Markdown: the header aspect on the whole file (it folds each header through to the
 * next header of the same or a higher level), and one block aspect for each foldable block type.
 */
fun AspectsRegistrar.registerFoldableAspects() {
  register(NodeAspectKey(FoldableNodeAspect.Id, MarkdownElementTypes.MARKDOWN_FILE), HeaderFoldableAspectProvider)
  register(NodeAspectKey(FoldableNodeAspect.Id, MarkdownElementTypes.BLOCK_QUOTE), BlockQuoteFoldableAspectProvider)
  register(NodeAspectKey(FoldableNodeAspect.Id, MarkdownElementTypes.CODE_BLOCK), CodeBlockFoldableAspectProvider)
  register(NodeAspectKey(FoldableNodeAspect.Id, MarkdownElementTypes.CODE_FENCE), CodeFenceFoldableAspectProvider)
  register(NodeAspectKey(FoldableNodeAspect.Id, MarkdownElementTypes.HTML_BLOCK), HtmlBlockFoldableAspectProvider)
  register(NodeAspectKey(FoldableNodeAspect.Id, MarkdownElementTypes.CODE_SPAN), CodeSpanFoldableAspectProvider)
  register(NodeAspectKey(FoldableNodeAspect.Id, MarkdownElementTypes.LINK_DESTINATION), LinkDestinationFoldableAspectProvider)
  register(NodeAspectKey(FoldableNodeAspect.Id, MarkdownElementTypes.ORDERED_LIST), OrderedListFoldableAspectProvider)
  register(NodeAspectKey(FoldableNodeAspect.Id, MarkdownElementTypes.UNORDERED_LIST), UnorderedListFoldableAspectProvider)
  register(NodeAspectKey(FoldableNodeAspect.Id, GFMElementTypes.TABLE), TableFoldableAspectProvider)
}

/**
 * Registers the header presentable aspect for each of the eight header types: atx levels 1 to 6, then setext levels
 * 1 and 2.
 */
fun AspectsRegistrar.registerHeaderPresentableAspects() {
  register(NodeAspectKey(PresentableNodeAspect.Id, MarkdownElementTypes.ATX_1), RegisterHeaderPresentableAspects1)
  register(NodeAspectKey(PresentableNodeAspect.Id, MarkdownElementTypes.ATX_2), RegisterHeaderPresentableAspects2)
  register(NodeAspectKey(PresentableNodeAspect.Id, MarkdownElementTypes.ATX_3), RegisterHeaderPresentableAspects3)
  register(NodeAspectKey(PresentableNodeAspect.Id, MarkdownElementTypes.ATX_4), RegisterHeaderPresentableAspects4)
  register(NodeAspectKey(PresentableNodeAspect.Id, MarkdownElementTypes.ATX_5), RegisterHeaderPresentableAspects5)
  register(NodeAspectKey(PresentableNodeAspect.Id, MarkdownElementTypes.ATX_6), RegisterHeaderPresentableAspects6)
  register(NodeAspectKey(PresentableNodeAspect.Id, MarkdownElementTypes.SETEXT_1), RegisterHeaderPresentableAspects7)
  register(NodeAspectKey(PresentableNodeAspect.Id, MarkdownElementTypes.SETEXT_2), RegisterHeaderPresentableAspects8)
}
