/*
 * Sets up HTML and XML support: language ids, media types, lazily built parser definitions and
 * parsers, a highlighting lexer extender, node aspect registrations and a node-to-colour mapping.
 * The parsers take fresh lexers from the parser definitions. The shared extender then adds its own
 * token types inside comments and names. Aspect registration and htmlNodeHighlighter both key on
 * these element types, including the ones the extenders define.
 */
package fleet.language.xml

import fleet.api.workspace.document.LanguageId
import fleet.api.workspace.document.MediaType
import fleet.ast.CommentNodeAspect
import fleet.ast.Parser
import fleet.ast.WhitespaceNodeAspect
import fleet.com.intellij.lang.html.HTMLParserDefinition
import fleet.com.intellij.lang.xml.XMLParserDefinition
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.intellij.psi.xml.XmlElementType
import fleet.com.intellij.psi.xml.XmlTokenType
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.lang.AspectsRegistrar
import fleet.frontend.lang.CommentNodeType
import fleet.frontend.lang.FoldableNodeAspect
import fleet.frontend.lang.NodeAspectKey
import fleet.frontend.lang.PresentableNodeAspect
import fleet.frontend.lang.WhitespaceNodeType
import fleet.frontend.lang.WordNodeAspect
import fleet.lang.intellij.common.IntellijHighlightingLexerExtender
import fleet.lang.intellij.common.MarkersIntellijParser
import fleet.lang.intellij.common.ParserFactory
import fleet.lang.intellij.common.TodoNodeExtender
import elnovia.model.components.editor.HoverableKind
import elnovia.model.components.editor.TextAttributesKey

val HtmlId = LanguageId("HTML")
/**
 * Built on first access, so the HTML parser definition is only created once something asks for it.
 */
val htmlParserDefinition by lazy { HTMLParserDefinition() }
internal val HtmlMediaType = MediaType("text", "html")
internal val XmlMediaType = MediaType("text", "xml")
internal val XamlMediaType = MediaType("application", "xaml", "xml")

// The marker parser is built on demand, so it may refer to the lexer extender declared below.
val htmlParser: Parser = ParserFactory.stateful {
  // The lexer lambda calls createLexer again on every invocation, so each lexing run gets its own
  // lexer instance.
  ParserFactory.createMarkerParser(
    HtmlChameleonParser(),
    { htmlParserDefinition.createLexer(null) },
    incrementalLexing = true,
    whitespaces = htmlParserDefinition.whitespaceTokens,
    comments = htmlParserDefinition.commentTokens,
    highlightingExtender = xmlHighlightingLexerExtender
  )
}

val XmlId = LanguageId("XML")

/**
 * Delegates to a closure object, so the XML definition is created on first use and then reused.
 */
internal val xmlParserDefinition: XMLParserDefinition by lazy(XmlXmlParserDefinitionClosure2)

val xmlParser: MarkersIntellijParser by lazy(XmlXmlParserClosure2)

val xmlHighlightingLexerExtender = IntellijHighlightingLexerExtender(
  listOf(
    XmlTokenType.XML_COMMENT_CHARACTERS to TodoNodeExtender(),
    XmlTokenType.XML_TAG_NAME to NameNodeExtender(),
    XmlTokenType.XML_NAME to NameNodeExtender()
  )
)

/**
 * Keys pair an aspect with an element type. HTML and XML documents share XmlDocument, and both tag
 * kinds use XmlTagDeclaration for presentation and folding.
 */
fun AspectsRegistrar.xmlNodeAspects() {
  register(NodeAspectKey(WordNodeAspect, XmlTokenType.XML_TAG_NAME)) { WordNodeAspect }
  register(NodeAspectKey(PresentableNodeAspect.Id, XmlElementType.HTML_DOCUMENT)) { XmlDocument }
  register(NodeAspectKey(PresentableNodeAspect.Id, XmlElementType.XML_DOCUMENT)) { XmlDocument }
  register(NodeAspectKey(PresentableNodeAspect.Id, XmlElementType.HTML_TAG)) { XmlTagDeclaration }
  register(NodeAspectKey(PresentableNodeAspect.Id, XmlElementType.XML_TAG)) { XmlTagDeclaration }
  register(NodeAspectKey(WhitespaceNodeAspect.Id, XmlElementType.XML_REAL_WHITE_SPACE)) { WhitespaceNodeType }
  // Loops so that every element type in the comment set is treated as a comment node.
  for (commentType in XmlElementType.COMMENTS.types) {
    register(NodeAspectKey(CommentNodeAspect, commentType)) { CommentNodeType }
  }
  register(NodeAspectKey(FoldableNodeAspect.Id, XmlElementType.HTML_TAG)) { XmlTagDeclaration }
  register(NodeAspectKey(FoldableNodeAspect.Id, XmlElementType.XML_TAG)) { XmlTagDeclaration }
}

/**
 * Returns null for any node type not listed, which leaves that node without highlighting.
 */
fun htmlNodeHighlighter(tw: SyntaxNode): TextAttributesKey? {
  // Throws a ClassCastException if the node's type is not an IElementType.
  val elementType = tw.type as IElementType
  return when {
    XmlElementType.COMMENTS.contains(elementType) -> HtmlEditorScheme.comment
    elementType == XmlElementType.XML_ATTRIBUTE_VALUE -> HtmlEditorScheme.attributeValue

    elementType == XmlElementType.XML_ATTRIBUTE_VALUE_TOKEN -> HtmlEditorScheme.attributeValue

    elementType == XmlElementType.XML_DOCTYPE_PUBLIC -> HtmlEditorScheme.metadata
    elementType == XmlElementType.XML_DOCTYPE_START -> HtmlEditorScheme.metadata
    elementType == XmlElementType.XML_DOCTYPE_SYSTEM -> HtmlEditorScheme.metadata
    elementType == XmlElementType.XML_DOCTYPE_END -> HtmlEditorScheme.metadata

    // Because && binds tighter than ||, this arm matches an XML_NAME whose parent is a tag, or any
    // XML_TAG_NAME, and colours it as a hoverable tag name.
    elementType == XmlElementType.XML_NAME && tw.parent().isTag() || elementType == XmlElementType.XML_TAG_NAME -> {
      HtmlEditorScheme.tagName.copy(hoverableKind = HoverableKind.HyperLink)
    }

    // Reached only by XML_NAME nodes that the previous arm rejected, i.e. names whose parent is
    // not a tag, which get attribute-name colouring.
    elementType == XmlElementType.XML_NAME -> HtmlEditorScheme.attributeName.copy(hoverableKind = HoverableKind.HyperLink)

    elementType == XmlElementType.XML_ENTITY_REF -> HtmlEditorScheme.entityReference
    elementType == XmlElementType.XML_CHAR_ENTITY_REF -> HtmlEditorScheme.entityReference

    elementType == XmlElementType.XML_START_TAG_START -> HtmlEditorScheme.tag
    elementType == XmlElementType.XML_TAG_END -> HtmlEditorScheme.tag
    elementType == XmlElementType.XML_END_TAG_START -> HtmlEditorScheme.tag
    elementType == XmlElementType.XML_EMPTY_ELEMENT_END -> HtmlEditorScheme.tag

    elementType == XmlElementType.XML_EQ -> HtmlEditorScheme.punctuation
    // These three types come from the lexer extenders, not from the XML parser itself.
    elementType == TodoNodeExtender.COMMENT_TODO -> HtmlEditorScheme.commentTodo
    elementType == NameNodeExtender.COLON -> HtmlEditorScheme.punctuation
    elementType == NameNodeExtender.NAMESPACE -> HtmlEditorScheme.metadata

    else -> null
  }
}
