/*
 * Defines the editor's language support for CSS and its SCSS, SASS and LESS dialects: language
 * ids, parser definitions, parser factories, a highlighting lexer extender, a set of typing
 * assists, and the node aspects tied to element and token types. The parser definitions are built
 * lazily on first read. The parser factories wrap create functions through ParserFactory.stateful.
 * The aspect table takes effect only when cssNodeAspects runs on an AspectsRegistrar, which then
 * holds every key-to-factory pairing listed there.
 */
package fleet.language.css

import fleet.api.workspace.document.LanguageId
import fleet.ast.CommentNodeAspect
import fleet.ast.WhitespaceNodeAspect
import fleet.com.intellij.lang.css.CSSParserDefinition
import fleet.com.intellij.psi.css.impl.CssElementTypes
import fleet.frontend.editor.typing.assists
import fleet.frontend.lang.AspectsRegistrar
import fleet.frontend.lang.BaseBraceBlock
import fleet.frontend.lang.BraceNodeAspect
import fleet.frontend.lang.EmbeddedLangNodeAspect
import fleet.frontend.lang.FoldableNodeAspect
import fleet.frontend.lang.NodeAspectKey
import fleet.frontend.lang.PresentableNodeAspect
import fleet.frontend.lang.typingAssist.backspaceBrace
import fleet.frontend.lang.typingAssist.backspaceBraceInToken
import fleet.frontend.lang.typingAssist.backspaceDeindent
import fleet.frontend.lang.typingAssist.backspaceQuote
import fleet.frontend.lang.typingAssist.backspaceSmart
import fleet.frontend.lang.typingAssist.backspaceSpace
import fleet.frontend.lang.typingAssist.autoCloseBrace
import fleet.frontend.lang.typingAssist.autoCloseQuote
import fleet.frontend.lang.typingAssist.embraceBrace
import fleet.frontend.lang.typingAssist.embraceQuotes
import fleet.frontend.lang.typingAssist.enterInBrace
import fleet.frontend.lang.typingAssist.enterIndentAware
import fleet.frontend.lang.typingAssist.enterInMultilineClikeComment
import fleet.frontend.lang.typingAssist.enterInSingleLineClikeComment
import fleet.lang.intellij.common.IntellijHighlightingLexerExtender
import fleet.lang.intellij.common.ParserFactory
import fleet.lang.intellij.common.TodoNodeExtender
import fleet.org.jetbrains.plugins.less.lexer.LESSTokenTypes
import fleet.org.jetbrains.plugins.less.parser.LESSParserDefinition
import fleet.org.jetbrains.plugins.sass.parser.SASSParserDefinition
import fleet.org.jetbrains.plugins.sass.psi.SASSTokenTypes
import fleet.org.jetbrains.plugins.scss.SCSSElementTypes
import fleet.org.jetbrains.plugins.scss.ScssStubElementTypes
import fleet.org.jetbrains.plugins.scss.lexer.SCSSTokenTypes
import fleet.org.jetbrains.plugins.scss.parser.SCSSParserDefinition
import fleet.org.jetbrains.plugins.less.LessStubElementTypes

/**
 * Only the plain CSS id is public; the three dialect ids below stay internal to this module.
 */
val cssId = LanguageId("CSS")

internal val ScssId = LanguageId("SCSS")
internal val SassId = LanguageId("SASS")
internal val LessId = LanguageId("LESS")

/**
 * Kotlin's default lazy is synchronized, so concurrent first reads still produce a single
 * CSSParserDefinition instance.
 */
val cssParserDefinition by lazy { CSSParserDefinition() }

internal val scssParserDefinition by lazy { SCSSParserDefinition() }
internal val sassParserDefinition by lazy { SASSParserDefinition() }
internal val lessParserDefinition by lazy { LESSParserDefinition() }

/**
 * The lambda is handed to ParserFactory.stateful rather than evaluated here.
 */
val cssParser = ParserFactory.stateful { createCssParser() }

internal val cssHighlightingLexerExtender = IntellijHighlightingLexerExtender(
  listOf(
    CssElementTypes.CSS_COMMENT to TodoNodeExtender(),
    SCSSTokenTypes.COMMENT to TodoNodeExtender(),
    LESSTokenTypes.COMMENT to TodoNodeExtender(),
  )
)

/**
 * Each dialect gets a separate factory built the same way, from its own create function.
 */
internal val scssParser = ParserFactory.stateful { createScssParser() }
internal val sassParser = ParserFactory.stateful { createSassParser() }
internal val lessParser = ParserFactory.stateful { createLessParser() }

/**
 * The assists are collected through the assists builder, with each call adding one behaviour for
 * typing, Enter or Backspace.
 */
val cssTypingAssists = assists {
  // Both strings list the same three bracket kinds; the second lists them in reverse order.
  autoCloseBrace("{([", "])}")
  embraceBrace("{([")
  // Enter handling between brackets is set up once for each bracket pair, using the CSS token
  // types for the pair's two ends.
  enterInBrace(CssElementTypes.CSS_LBRACE, CssElementTypes.CSS_RBRACE)
  enterInBrace(CssElementTypes.CSS_LPAREN, CssElementTypes.CSS_RPAREN)
  enterInBrace(CssElementTypes.CSS_LBRACKET, CssElementTypes.CSS_RBRACKET)
  autoCloseQuote()
  embraceQuotes()
  // Both Enter-in-comment assists key on the same CSS_COMMENT token.
  enterInSingleLineClikeComment(CssElementTypes.CSS_COMMENT)
  enterInMultilineClikeComment(CssElementTypes.CSS_COMMENT)
  enterIndentAware
  backspaceQuote()
  // This backspace variant applies only inside comment and string tokens, where brackets are plain
  // text rather than structure.
  backspaceBraceInToken(CssElementTypes.CSS_COMMENT, CssElementTypes.CSS_STRING_TOKEN)
  backspaceBrace
  backspaceSmart
  backspaceSpace
  backspaceDeindent
}

/**
 * Each call to register binds a NodeAspectKey, made of an aspect kind and an element or token
 * type, to a lambda that creates the aspect for that type.
 */
fun AspectsRegistrar.cssNodeAspects() {
  register(NodeAspectKey(BraceNodeAspect, CssElementTypes.CSS_LBRACE)) { cssLbraceNodeAspect() }
  register(NodeAspectKey(BraceNodeAspect, CssElementTypes.CSS_RBRACE)) { cssRbraceNodeAspect() }
  register(NodeAspectKey(BraceNodeAspect, CssElementTypes.CSS_LPAREN)) { cssLparenNodeAspect() }
  register(NodeAspectKey(BraceNodeAspect, CssElementTypes.CSS_RPAREN)) { cssRparenNodeAspect() }
  register(NodeAspectKey(BraceNodeAspect, CssElementTypes.CSS_LBRACKET)) { cssLbracketNodeAspect() }
  register(NodeAspectKey(BraceNodeAspect, CssElementTypes.CSS_RBRACKET)) { cssRbracketNodeAspect() }

  // CSS_HACK tokens are registered under the comment aspect, the same as real CSS comments.
  register(NodeAspectKey(CommentNodeAspect, CssElementTypes.CSS_COMMENT)) { cssCommentNodeAspect() }
  register(NodeAspectKey(CommentNodeAspect, CssElementTypes.CSS_HACK)) { cssHackNodeAspect() }

  // Presentable aspects cover CSS rulesets and the SCSS and LESS variable, function and mixin
  // declarations.
  register(NodeAspectKey(PresentableNodeAspect, CssElementTypes.CSS_RULESET)) { cssRulesetNodeAspect() }
  register(NodeAspectKey(PresentableNodeAspect, ScssStubElementTypes.SCSS_VARIABLE_DECLARATION)) { scssVariableDeclarationNodeAspect() }
  register(NodeAspectKey(PresentableNodeAspect, LessStubElementTypes.LESS_VARIABLE_DECLARATION)) { lessVariableDeclarationNodeAspect() }
  register(NodeAspectKey(PresentableNodeAspect, ScssStubElementTypes.SCSS_FUNCTION_DECLARATION)) { scssFunctionDeclarationNodeAspect() }
  register(NodeAspectKey(PresentableNodeAspect, ScssStubElementTypes.SCSS_MIXIN_DECLARATION)) { scssMixinDeclarationNodeAspect() }
  register(NodeAspectKey(PresentableNodeAspect, LessStubElementTypes.LESS_MIXIN)) { lessMixinNodeAspect() }

  // SASS INDENT and EOL tokens are registered under the whitespace aspect.
  register(NodeAspectKey(WhitespaceNodeAspect, SASSTokenTypes.INDENT)) { sassIndentNodeAspect() }
  register(NodeAspectKey(WhitespaceNodeAspect, SASSTokenTypes.EOL)) { sassEolNodeAspect() }

  // Each dialect's comment token types get their own factory, and SASS registers two comment
  // types, loud and silent.
  register(NodeAspectKey(CommentNodeAspect, SCSSTokenTypes.COMMENT)) { scssCommentNodeAspect() }
  register(NodeAspectKey(CommentNodeAspect, SASSTokenTypes.LOUD_COMMENT)) { sassLoudCommentNodeAspect() }
  register(NodeAspectKey(CommentNodeAspect, SASSTokenTypes.SILENT_COMMENT)) { sassSilentCommentNodeAspect() }
  register(NodeAspectKey(CommentNodeAspect, LESSTokenTypes.COMMENT)) { lessCommentNodeAspect() }

  // The lazy stylesheet element is marked as embedded language content.
  register(NodeAspectKey(EmbeddedLangNodeAspect, CssElementTypes.CSS_LAZY_STYLESHEET)) { cssLazyStylesheetNodeAspect() }

  // Both block kinds fold between curly braces, keeping indentation
  register(NodeAspectKey(FoldableNodeAspect, SCSSElementTypes.SCSS_FUNCTION_BODY)) {
    // The SCSS function body reuses the CSS brace token types as its fold boundaries.
    BaseBraceBlock(CssElementTypes.CSS_LBRACE, CssElementTypes.CSS_RBRACE, true)
  }
  register(NodeAspectKey(FoldableNodeAspect, CssElementTypes.CSS_DECLARATION_BLOCK)) {
    BaseBraceBlock(CssElementTypes.CSS_LBRACE, CssElementTypes.CSS_RBRACE, true)
  }
}
