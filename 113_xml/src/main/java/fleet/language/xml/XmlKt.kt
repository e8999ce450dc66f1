/*
 * Defines the HTML and XML language identities, parsers and highlighting support for the editor.
 * Both parser definitions are created lazily. The HTML parser is built through
 * ParserFactory.stateful around a stateless parser bound to HtmlId and text/html. The XML parser
 * serves both the XML and XAML media types. Highlighting maps a node's element type to a key from
 * htmlEditorScheme, and a registrar extension attaches word, naming, whitespace, comment and
 * folding aspects to element types.
 */
@file:JvmName("XmlKt")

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
import fleet.frontend.lang.FoldableNodeAspect
import fleet.frontend.lang.NodeAspectKey
import fleet.frontend.lang.PresentableNodeAspect
import fleet.frontend.lang.WordNodeAspect
import fleet.lang.intellij.common.IntellijHighlightingLexerExtender
import fleet.lang.intellij.common.MarkersIntellijParser
import fleet.lang.intellij.common.ParserFactory
import fleet.lang.intellij.common.TodoNodeExtender

import elnovia.model.components.editor.HoverableKind
import elnovia.model.components.editor.TextAttributesKey

val HtmlId: LanguageId = LanguageId("HTML")

/**
 * Kotlin's default lazy is synchronized, so the definition is built once, on first access, even
 * under concurrent use.
 */
val htmlParserDefinition: HTMLParserDefinition by lazy { HTMLParserDefinition() }

private val HtmlMediaType = MediaType("text", "html")

private val XmlMediaType = MediaType("text", "xml")

private val XamlMediaType = MediaType("application", "xaml", "xml")

/**
 * The stateful factory receives a lambda that produces the stateless HTML parser for HtmlId and
 * text/html.
 */
val htmlParser: Parser = ParserFactory.stateful { ParserFactory.stateless(htmlParserDefinition, HtmlId, HtmlMediaType) }

val XmlId: LanguageId = LanguageId("XML")

val xmlHighlightingLexerExtender: IntellijHighlightingLexerExtender = IntellijHighlightingLexerExtender(
  listOf(
    XmlTokenType.XML_COMMENT_CHARACTERS to TodoNodeExtender(),
    XmlTokenType.XML_TAG_NAME to NameNodeExtender(),
    XmlTokenType.XML_NAME to NameNodeExtender()
  )
)

private val xmlParserDefinition: XMLParserDefinition by lazy { XMLParserDefinition() }

/**
 * A single lazily created parser handles both media types under the XML id.
 */
val xmlParser: MarkersIntellijParser by lazy {
  MarkersIntellijParser(xmlParserDefinition, XmlId, listOf(XmlMediaType, XamlMediaType))
}

/**
 * Element types with no branch return null, so those nodes get no highlight key. Name tokens get a
 * copy of their scheme entry with HyperLink hoverability.
 */
fun htmlNodeHighlighter(tw: SyntaxNode): TextAttributesKey? {
  // The as cast throws ClassCastException if a node's type is not an IElementType.
  val elementType = tw.type as IElementType
  return when (elementType) {
    in XmlElementType.COMMENTS -> htmlEditorScheme.comment
    XmlElementType.XML_ATTRIBUTE_VALUE -> htmlEditorScheme.attributeValue
    XmlElementType.XML_ATTRIBUTE_VALUE_TOKEN -> htmlEditorScheme.attributeValue
    XmlElementType.XML_DOCTYPE_PUBLIC -> htmlEditorScheme.metadata
    XmlElementType.XML_DOCTYPE_START -> htmlEditorScheme.metadata
    XmlElementType.XML_DOCTYPE_SYSTEM -> htmlEditorScheme.metadata
    XmlElementType.XML_DOCTYPE_END -> htmlEditorScheme.metadata
    // An XML_NAME whose parent is a tag is coloured as a tag name, otherwise as an attribute name.
    XmlElementType.XML_NAME -> if (tw.parent().isTag()) {
      htmlEditorScheme.tagName.copy(hoverableKind = HoverableKind.HyperLink)
    }
    else {
      htmlEditorScheme.attributeName.copy(hoverableKind = HoverableKind.HyperLink)
    }

    XmlElementType.XML_TAG_NAME -> htmlEditorScheme.tagName.copy(hoverableKind = HoverableKind.HyperLink)

    XmlElementType.XML_ENTITY_REF -> htmlEditorScheme.entityReference
    XmlElementType.XML_CHAR_ENTITY_REF -> htmlEditorScheme.entityReference
    XmlElementType.XML_START_TAG_START -> htmlEditorScheme.tag
    XmlElementType.XML_TAG_END -> htmlEditorScheme.tag
    XmlElementType.XML_END_TAG_START -> htmlEditorScheme.tag
    XmlElementType.XML_EMPTY_ELEMENT_END -> htmlEditorScheme.tag
    XmlElementType.XML_EQ -> htmlEditorScheme.punctuation

    TodoNodeExtender.COMMENT_TODO -> htmlEditorScheme.commentTodo

    NameNodeExtender.COLON -> htmlEditorScheme.punctuation
    NameNodeExtender.NAMESPACE -> htmlEditorScheme.metadata

    else -> null
  }
}

/**
 * Each register call pairs an aspect id and element type with a factory lambda. HTML and XML
 * documents share the presentable name "Xml ast", while tags are named "Html tag" or "Xml tag".
 */
fun AspectsRegistrar.xmlNodeAspects() {
  register(
    NodeAspectKey(WordNodeAspect, XmlTokenType.XML_TAG_NAME)
  ) {
    WordNodeAspect
  }
  register(
    NodeAspectKey(PresentableNodeAspect.Id, XmlElementType.HTML_DOCUMENT)
  ) {
    object : PresentableNodeAspect {
      override val presentableName: String =
        "Xml ast"
    }
  }
  register(
    NodeAspectKey(PresentableNodeAspect.Id, XmlElementType.XML_DOCUMENT)
  ) {
    object : PresentableNodeAspect {
      override val presentableName: String =
        "Xml ast"
    }
  }
  register(
    NodeAspectKey(PresentableNodeAspect.Id, XmlElementType.HTML_TAG)
  ) {
    object : PresentableNodeAspect {
      override val presentableName: String =
        "Html tag"
    }
  }
  register(
    NodeAspectKey(PresentableNodeAspect.Id, XmlElementType.XML_TAG)
  ) {
    object : PresentableNodeAspect {
      override val presentableName: String =
        "Xml tag"
    }
  }
  // Only XML_REAL_WHITE_SPACE is registered as whitespace; XML_WHITE_SPACE gets no whitespace
  // aspect here.
  register(
    NodeAspectKey(WhitespaceNodeAspect.Id, XmlElementType.XML_REAL_WHITE_SPACE)
  ) {
    object : WhitespaceNodeAspect {}
  }
  // Registers one comment aspect per element type in COMMENTS, the same set the highlighter
  // colours as comments.
  for (elementType in XmlElementType.COMMENTS.types) {
    register(
      NodeAspectKey(CommentNodeAspect, elementType)
    ) {
      object : CommentNodeAspect {}
    }
  }
  // Both HTML and XML tags are foldable and show an ellipsis when folded.
  register(
    NodeAspectKey(FoldableNodeAspect.Id, XmlElementType.HTML_TAG)
  ) {
    object : FoldableNodeAspect {
      override val foldedText: String = "…"
    }
  }
  register(
    NodeAspectKey(FoldableNodeAspect.Id, XmlElementType.XML_TAG)
  ) {
    object : FoldableNodeAspect {
      override val foldedText: String = "…"
    }
  }
}
