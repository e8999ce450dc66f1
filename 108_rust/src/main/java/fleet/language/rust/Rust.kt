package fleet.language.rust

import fleet.api.workspace.document.LanguageId
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.intellij.psi.tree.TokenSet
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.lang.intellij.common.IntellijHighlightingLexerExtender
import fleet.lang.intellij.common.TodoNodeExtender

import fleet.com.intellij.lang.BraceMatchers

import fleet.lang.intellij.common.ParserFactory

import elnovia.model.EditorSchemeGenerator
import elnovia.model.components.editor.HoverableKind
import elnovia.model.components.editor.TextAttributesKey

import org.rust.lang.RsBaseBraceMatcher
import org.rust.lang.RsLanguage
import org.rust.lang.core.parser.RustParserDefinition
import org.rust.lang.core.psi.RS_BLOCK_COMMENTS
import org.rust.lang.core.psi.RS_COMMENTS
import org.rust.lang.core.psi.RS_EDITION_2018_KEYWORDS
import org.rust.lang.core.psi.RS_KEYWORDS
import org.rust.lang.core.psi.RS_LITERALS
import org.rust.lang.core.psi.RS_RAW_LITERALS
import org.rust.lang.core.psi.RS_STRING_LITERALS
import org.rust.lang.core.psi.RS_TYPES
import org.rust.lang.core.psi.RsElementTypes

val rustId: LanguageId = LanguageId("Rust")

/**
 * One definition instance supplies the lexer factory and the whitespace and comment token sets, so
 * they all come from the same definition.
 */
internal val rustParserDefinition by lazy { RustParserDefinition() }

internal val rustParser by lazy {
  // Registration runs only when rustParser is first read, and never again.
  BraceMatchers.register(RsLanguage, RsBaseBraceMatcher())
  ParserFactory.createMarkerParser(
    rootParser = RustChameleonParser(),
    lexerFactory = { rustParserDefinition.createLexer(null) },
    incrementalLexing = true,
    whitespaces = rustParserDefinition.whitespaceTokens,
    comments = rustParserDefinition.commentTokens,
    highlightingExtender = RustHighlightingLexerExtender
  )
}

private val RustHighlightingLexerExtender = IntellijHighlightingLexerExtender(
  listOf(RustParserDefinition.EOL_COMMENT to TodoNodeExtender(), RustParserDefinition.BLOCK_COMMENT to TodoNodeExtender()),
)

val RustEditorScheme = EditorSchemeGenerator(rustId.name)

/**
 * The union of plain whitespace and both kinds of Rust comment tokens.
 */
internal val WHITESPACES_OR_COMMENTS = TokenSet.orSet(TokenSet.WHITE_SPACE, RS_COMMENTS, RS_BLOCK_COMMENTS)

/**
 * Returns null for tokens that match no case, which leaves them without a style.
 */
internal fun rustNodeHighlighter(tw: SyntaxNode): TextAttributesKey? {
  val elementType = tw.type as IElementType
  return when ( tw.type) {
    RsElementTypes.IDENTIFIER -> {
      // An identifier's parent decides its color; for example, an identifier directly under
      // STRUCT_ITEM is the declared name and becomes typeName.
      when (val parentType = tw.parent()?.type) {
        RsElementTypes.NAMED_FIELD_DECL,
        RsElementTypes.ENUM_VARIANT,
        RsElementTypes.STRUCT_LITERAL_FIELD,
        -> RustEditorScheme.field
        RsElementTypes.ENUM_ITEM,
        RsElementTypes.TRAIT_ITEM,
        RsElementTypes.STRUCT_ITEM,
        RsElementTypes.IMPL_ITEM,
        -> RustEditorScheme.typeName
        // For a path segment the grandparent decides; for foo in foo(x) the chain IDENTIFIER,
        // PATH, PATH_EXPR, CALL_EXPR gives functionCall, while a bare foo expression gives
        // identifier.
        RsElementTypes.PATH -> {
          when (val pathType =
            tw.parent()?.parent()?.type as? IElementType) {
            RsElementTypes.PATH_EXPR -> {
              if (tw.parent()?.parent()?.parent()?.type == RsElementTypes.CALL_EXPR) RustEditorScheme.functionCall
              else RustEditorScheme.identifier
            }
            RsElementTypes.TRAIT_REF,
            RsElementTypes.STRUCT_LITERAL,
            RsElementTypes.BASE_TYPE,
            RsElementTypes.USE_SPECK,
            -> RustEditorScheme.typeName
            RsElementTypes.META_ITEM, RsElementTypes.MACRO_CALL,
            -> RustEditorScheme.metadata
            RsElementTypes.PATH -> {
              // Only the leading segment of a qualified path reaches here with its outer path
              // starting at the same offset; Vec in Vec::new is capitalized and aligned, so it
              // becomes typeName, while B in a::B::c starts later and stays identifier.
              if (tw.text.isNotEmpty() && tw.text[0].isUpperCase() && tw.parent()?.parent()?.startOffset == tw.startOffset) {
                RustEditorScheme.typeName
              }
              else RustEditorScheme.identifier
            }
            RsElementTypes.PATH_TYPE -> {
              // For a path used as a type, the node above the PATH_TYPE decides; a type directly
              // in an impl header, type argument list, return type, field declaration or let
              // declaration is colored typeName.
              when (tw.parent()?.parent()?.parent()?.type) {
                RsElementTypes.IMPL_ITEM, RsElementTypes.TYPE_ARGUMENT_LIST, RsElementTypes.RET_TYPE,
                RsElementTypes.NAMED_FIELD_DECL, RsElementTypes.LET_DECL,
                -> RustEditorScheme.typeName
                RsElementTypes.VALUE_PARAMETER -> RustEditorScheme.keyword
                else -> RustEditorScheme.identifier

              }
            }
            else -> {
              // Any other owner of the path is checked against the RS_TYPES set before falling
              // back to identifier.
              if (RS_TYPES.contains(pathType)) RustEditorScheme.typeName
              else RustEditorScheme.identifier
            }
          }
        }
        RsElementTypes.METHOD_CALL -> RustEditorScheme.functionCall
        // Inside a macro argument token tree, capitalized words are treated as type names and
        // others take the `this` color; elsewhere in macro bodies they are plain identifiers.
        RsElementTypes.MACRO_BODY_IDENT -> {
          when (tw.parent()?.parent()?.type) {
            RsElementTypes.MACRO_ARGUMENT_TT -> {
              if (tw.text.isNotEmpty() && tw.text[0].isUpperCase()) RustEditorScheme.typeName
              else RustEditorScheme.`this`
            }
            else -> RustEditorScheme.identifier
          }
        }
        RsElementTypes.FUNCTION -> RustEditorScheme.functionDeclaration
        else -> RustEditorScheme.identifier
      }.copy(hoverableKind = HoverableKind.HyperLink)
    }
    RsElementTypes.QUOTE_IDENTIFIER -> RustEditorScheme.metadata
    RsElementTypes.SELF -> RustEditorScheme.`this`.copy(hoverableKind = HoverableKind.HyperLink)
    // These symbol tokens take the number color only when they sit directly inside a macro
    // argument token tree.
    RsElementTypes.AND, RsElementTypes.LBRACK, RsElementTypes.RBRACK, RsElementTypes.MUL -> {
      when (tw.parent()?.type) {
        RsElementTypes.MACRO_ARGUMENT_TT -> RustEditorScheme.number
        else -> RustEditorScheme.identifier
      }
    }
    TodoNodeExtender.COMMENT_TODO -> RustEditorScheme.commentTodo
    else -> {
      when {
        // Checks run in order and the first matching set wins, so a token found in several sets
        // gets the earliest style.
        elementType in RS_KEYWORDS -> RustEditorScheme.keyword
        elementType in RS_EDITION_2018_KEYWORDS -> RustEditorScheme.keyword
        elementType in RS_COMMENTS -> RustEditorScheme.comment
        elementType in RS_STRING_LITERALS -> RustEditorScheme.string
        elementType in RS_RAW_LITERALS -> RustEditorScheme.string
        elementType in RS_LITERALS -> RustEditorScheme.number
        else -> null
      }
    }
  }
}
