/*
 * Registers editor support for go.mod and go.work files: a media type matched by exact file name,
 * a marker-based parser, a syntax highlighter, a commenter, and brace and comment aspects for tree
 * nodes. The parser and its lexer draw their token sets from one lazily created parser definition.
 * Highlighting maps each node's token type to a Go editor scheme key, and identifiers are colored
 * by their parent node and their position within it.
 */
package fleet.language.go

import com.jetbrains.rhizomedb.EntityBuilder
import fleet.api.workspace.document.LanguageId
import fleet.api.workspace.document.MediaType
import fleet.com.goide.vgo.mod.VgoParserDefinition
import fleet.com.goide.vgo.mod.VgoTokenTypes
import fleet.com.goide.vgo.mod.psi.VgoTypes
import fleet.com.intellij.psi.TokenType
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.common.language.FileNameMatcher
import fleet.frontend.icons.IconKeys
import fleet.frontend.lang.BraceNodeAspect
import fleet.frontend.lang.CommentNodeType
import fleet.frontend.lang.NodeAspectKey
import fleet.frontend.lang.commenter
import fleet.frontend.lang.nodeAspects
import fleet.frontend.lang.nodeHighlighter
import fleet.frontend.lang.parser
import fleet.frontend.language.registerMediaType
import fleet.ast.CommentNodeAspect
import fleet.kernel.plugins.ContributionScope
import fleet.lang.intellij.common.ParserFactory
import fleet.lang.intellij.frontend.IJLangCleaner
import elnovia.model.components.editor.TextAttributesKey

fun ContributionScope.vgo() {
  // Registers the class loader of this plugin so its language resources can be cleaned up
  val loader = object {}.javaClass.classLoader
  new(IJLangCleaner, EntityBuilder { it.set(IJLangCleaner.loaderAttr, loader!!) })
  registerMediaType(arrayOf(FileNameMatcher.Name("go.mod"),
                    FileNameMatcher.Name("go.work")),
                    mediaType = vgoMediaType,
                    languageId = vgoId,
                    icon = IconKeys.FileTypes.go)

  parser(vgoId, vgoParser)

  nodeHighlighter(vgoId, ::vgoNodeHighlighter)

  commenter(vgoId, VgoCommenter())

  // Marks parentheses and brackets as brace nodes, and tags every token type in the definition's
  // comment set as a comment node.
  nodeAspects {
    register(NodeAspectKey(aspectId = BraceNodeAspect.Id, nodeType = VgoTypes.LPAREN)) {
      LeftGoModParen
    }
    register(NodeAspectKey(aspectId = BraceNodeAspect.Id, nodeType = VgoTypes.RPAREN)) {
      RightGoModParen
    }
    register(NodeAspectKey(aspectId = BraceNodeAspect.Id, nodeType = VgoTypes.LBRACK)) {
      LeftGoModBracket
    }
    register(NodeAspectKey(aspectId = BraceNodeAspect.Id, nodeType = VgoTypes.RBRACK)) {
      RightGoModBracket
    }
    for (c in VgoParserDefinition.COMMENTS.types) {
      register(NodeAspectKey(aspectId = CommentNodeAspect, nodeType = c)) {
        CommentNodeType
      }
    }
  }
}

val vgoId: LanguageId = LanguageId("Go Modules")
val vgoMediaType: MediaType = MediaType("text", "gomod")
/**
 * Created on first access and then reused by the parser for its lexer, whitespace tokens and
 * comment tokens.
 */
val vgoParserDefinition: VgoParserDefinition by lazy { VgoParserDefinition() }

/**
 * Built on first use; the lexer factory asks the shared definition for a new lexer on each call,
 * and lexing is not incremental.
 */
private val vgoParser by lazy {
  ParserFactory.createMarkerParser(
    rootParser = VgoChameleonParser(),
    lexerFactory = { vgoParserDefinition.createLexer(null) },
    incrementalLexing = false,
    whitespaces = vgoParserDefinition.whitespaceTokens,
    comments = vgoParserDefinition.commentTokens
  )
}

/**
 * Returns null for any type not listed, so such nodes get no text attributes from this
 * highlighter.
 */
fun vgoNodeHighlighter(tw: SyntaxNode): TextAttributesKey? =
  when (tw.type as? IElementType) {
    VgoTypes.LBRACK,
    VgoTypes.LPAREN,
    VgoTypes.RBRACK,
    VgoTypes.RPAREN,
    VgoTypes.COMMA,
    -> goEditorScheme.punctuation

    // The color of an identifier depends on its context, so the parent node is passed along.
    VgoTypes.IDENTIFIER -> schemeForModuleSpecPart(tw, tw.parent())
    VgoTypes.EXCLUDE,
    VgoTypes.GO,
    VgoTypes.MODULE,
    VgoTypes.REPLACE,
    VgoTypes.REQUIRE,
    VgoTypes.RETRACT,
    -> goEditorScheme.keyword

    VgoTypes.GO_VERSION -> goEditorScheme.number
    VgoTokenTypes.COMMENT -> goEditorScheme.comment
    TokenType.ERROR_ELEMENT -> goEditorScheme.error
    else -> null
  }

/**
 * With no parent, the identifier gets the identifier color. Under a MODULE_SPEC, the first child
 * gets string and later ones get number. Under a MODULE_DIRECTIVE, the first child gets identifier
 * and later ones get typeName.
 */
private fun schemeForModuleSpecPart(child: SyntaxNode, parent: SyntaxNode?): TextAttributesKey =
  when (parent) {
    null,
    -> goEditorScheme.identifier

    else -> {
      when (parent.type) {
        VgoTypes.RETRACT_SPEC,
        VgoTypes.VERSION_RANGE,
        -> goEditorScheme.number

        VgoTypes.MODULE_SPEC -> if (isFirstChild(parent, child))
          goEditorScheme.string
        else
          goEditorScheme.number

        VgoTypes.MODULE_DIRECTIVE -> if (isFirstChild(parent, child))
          goEditorScheme.identifier
        else
          goEditorScheme.typeName

        else -> goEditorScheme.identifier
      }
    }
  }

/**
 * Compares the parent's first child with the given node by equality, so a node that is not the
 * first child always yields false.
 */
private fun isFirstChild(parent: SyntaxNode, maybeFirstChild: SyntaxNode) =
  parent.firstChild() == maybeFirstChild
