package fleet.language.groovy

import elnovia.model.components.editor.TextAttributesKey
import fleet.api.workspace.document.LanguageId
import fleet.api.workspace.document.MediaType
import fleet.com.intellij.lang.LightPsiParser
import fleet.com.intellij.lang.PsiBuilder
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.lang.intellij.common.MarkersIntellijParser
import fleet.lang.intellij.common.ParserFactory
import fleet.lang.intellij.common.PsiParser
import fleet.org.jetbrains.plugins.groovy.lang.lexer.GroovyTokenTypes
import fleet.org.jetbrains.plugins.groovy.lang.lexer.TokenSets
import fleet.org.jetbrains.plugins.groovy.lang.parser.GroovyParserDefinition
import fleet.org.jetbrains.plugins.groovy.lang.psi.GroovyElementTypes

val GroovyId: LanguageId = LanguageId("Groovy")

internal val GroovyMediaType: MediaType = MediaType("text", "x-groovy")

/**
 * One lazily built definition serves both parsers, so its lexer factory and token sets are shared.
 */
internal val groovyParserDefinition: GroovyParserDefinition by lazy { GroovyParserDefinition() }

/** Parses the whole input as a Groovy file node, or as a code fragment node for expressions. */
private class GroovyRootParser(private val expression: Boolean) : PsiParser {
  override fun parse(builder: PsiBuilder) {
    val root = if (expression) GroovyExpressionFragmentType else groovyParserDefinition.fileNodeType
    (groovyParserDefinition.createParser(null) as LightPsiParser).parseLight(root, builder)
  }
}

/** The root node type of a Groovy expression code fragment. */
private val GroovyExpressionFragmentType = fleet.com.intellij.psi.tree.IElementType("GROOVY_EXPRESSION_FRAGMENT", null, false)

internal val groovyParser: MarkersIntellijParser by lazy {
  ParserFactory.createMarkerParser(
    GroovyRootParser(expression = false),
    { groovyParserDefinition.createLexer(null) },
    incrementalLexing = true,
    whitespaces = groovyParserDefinition.whitespaceTokens,
    comments = groovyParserDefinition.commentTokens,
  )
}

/** The parser of expression code fragments (a watch or a breakpoint condition), on the same lexer. */
internal val groovyExpressionParser: MarkersIntellijParser by lazy {
  ParserFactory.createMarkerParser(
    GroovyRootParser(expression = true),
    { groovyParserDefinition.createLexer(null) },
    incrementalLexing = true,
    whitespaces = groovyParserDefinition.whitespaceTokens,
    comments = groovyParserDefinition.commentTokens,
  )
}

/** The text attributes of a Groovy token: comments, strings, identifiers and punctuation; other nodes get none. */
internal fun groovyNodeHighlighter(node: SyntaxNode): TextAttributesKey? {
  val type = node.type
  return when {
    type is fleet.com.intellij.psi.tree.IElementType && TokenSets.COMMENT_SET.contains(type) -> GroovyEditorScheme.comment
    type == GroovyElementTypes.STRING_SQ || type == GroovyElementTypes.GSTRING_BEGIN || type == GroovyTokenTypes.mGSTRING_CONTENT -> GroovyEditorScheme.string
    type == GroovyTokenTypes.mIDENT -> GroovyEditorScheme.identifier
    type == GroovyTokenTypes.mLCURLY || type == GroovyTokenTypes.mRCURLY || type == GroovyTokenTypes.mLPAREN ||
    type == GroovyTokenTypes.mRPAREN || type == GroovyTokenTypes.mLBRACK || type == GroovyTokenTypes.mRBRACK ||
    type == GroovyTokenTypes.mSEMI || type == GroovyTokenTypes.mCOMMA -> GroovyEditorScheme.punctuation
    else -> null
  }
}
