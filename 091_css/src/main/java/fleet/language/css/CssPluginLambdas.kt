package fleet.language.css

import elnovia.model.components.editor.TextAttributesKey
import fleet.com.intellij.lang.css.CSSLanguage
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.lang.AspectsRegistrar
import fleet.frontend.lang.FrontendMarkupData
import fleet.lang.intellij.frontend.intellijDefaultFrontendMarkupHighlighter
import fleet.org.jetbrains.plugins.less.lexer.LESSTokenTypes
import fleet.org.jetbrains.plugins.sass.psi.SASSTokenTypes
import fleet.org.jetbrains.plugins.scss.lexer.SCSSTokenTypes

// The functions that CssPlugin registers by reference.

/** CSS highlighting, with the comment tokens of the dialects, which the CSS highlighter does not know, as comments. */
internal fun highlighterLambda(node: SyntaxNode): TextAttributesKey? = when (node.type) {
  SCSSTokenTypes.COMMENT, SASSTokenTypes.LOUD_COMMENT, SASSTokenTypes.SILENT_COMMENT, LESSTokenTypes.COMMENT -> cssEditorScheme.comment
  else -> cssNodeHighlighter(node)
}

internal fun markupLambda(node: SyntaxNode): FrontendMarkupData? = intellijDefaultFrontendMarkupHighlighter(node)

internal fun nodeAspectLambda(registrar: AspectsRegistrar) {
  registrar.cssNodeAspects()
}

/** In HTML files only the nodes of embedded CSS get CSS highlighting; HTML's own nodes are left to its highlighter. */
internal fun htmlHighlighterLambda(node: SyntaxNode): TextAttributesKey? =
  if (node.language == CSSLanguage) cssNodeHighlighter(node) else null
