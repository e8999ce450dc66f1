package fleet.language.css

import elnovia.model.ThemeKey
import fleet.api.workspace.document.LanguageId
import fleet.ast.CommentNodeAspect
import fleet.ast.WhitespaceNodeAspect
import fleet.com.intellij.psi.css.impl.CssElementTypes
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.children
import fleet.com.jetbrains.lang.syntax.findFirstChild
import fleet.frontend.icons.IconKeys
import fleet.frontend.lang.BraceNodeAspect
import fleet.frontend.lang.CommentNodeType
import fleet.frontend.lang.EmbeddedLangNodeAspect
import fleet.frontend.lang.Indenter
import fleet.frontend.lang.LocalFormatter
import fleet.frontend.lang.PresentableNodeAspect
import fleet.frontend.lang.WhitespaceNodeType

// The aspects that cssNodeAspects registers, one factory per node type.

internal fun cssLbraceNodeAspect(): BraceNodeAspect =
  CssBraceAspect(CssElementTypes.CSS_LBRACE, CssElementTypes.CSS_RBRACE, false, "{", "}")

internal fun cssRbraceNodeAspect(): BraceNodeAspect =
  CssBraceAspect(CssElementTypes.CSS_RBRACE, CssElementTypes.CSS_LBRACE, true, "}", "{")

internal fun cssLparenNodeAspect(): BraceNodeAspect =
  CssBraceAspect(CssElementTypes.CSS_LPAREN, CssElementTypes.CSS_RPAREN, false, "(", ")")

internal fun cssRparenNodeAspect(): BraceNodeAspect =
  CssBraceAspect(CssElementTypes.CSS_RPAREN, CssElementTypes.CSS_LPAREN, true, ")", "(")

internal fun cssLbracketNodeAspect(): BraceNodeAspect =
  CssBraceAspect(CssElementTypes.CSS_LBRACKET, CssElementTypes.CSS_RBRACKET, false, "[", "]")

internal fun cssRbracketNodeAspect(): BraceNodeAspect =
  CssBraceAspect(CssElementTypes.CSS_RBRACKET, CssElementTypes.CSS_LBRACKET, true, "]", "[")

internal fun cssCommentNodeAspect(): CommentNodeAspect = CommentNodeType

internal fun cssHackNodeAspect(): CommentNodeAspect = CommentNodeType

internal fun scssCommentNodeAspect(): CommentNodeAspect = CommentNodeType

internal fun sassLoudCommentNodeAspect(): CommentNodeAspect = CommentNodeType

internal fun sassSilentCommentNodeAspect(): CommentNodeAspect = CommentNodeType

internal fun lessCommentNodeAspect(): CommentNodeAspect = CommentNodeType

internal fun sassIndentNodeAspect(): WhitespaceNodeAspect = WhitespaceNodeType

internal fun sassEolNodeAspect(): WhitespaceNodeAspect = WhitespaceNodeType

internal fun cssRulesetNodeAspect(): PresentableNodeAspect = CssRulesetPresentation

internal fun scssVariableDeclarationNodeAspect(): PresentableNodeAspect = CssNamedDeclarationPresentation(IconKeys.Nodes.Variable)

internal fun lessVariableDeclarationNodeAspect(): PresentableNodeAspect = CssNamedDeclarationPresentation(IconKeys.Nodes.Variable)

internal fun scssFunctionDeclarationNodeAspect(): PresentableNodeAspect = CssNamedDeclarationPresentation(IconKeys.Nodes.Function)

internal fun scssMixinDeclarationNodeAspect(): PresentableNodeAspect = CssNamedDeclarationPresentation(IconKeys.Nodes.Function)

internal fun lessMixinNodeAspect(): PresentableNodeAspect = CssNamedDeclarationPresentation(IconKeys.Nodes.Function)

internal fun cssLazyStylesheetNodeAspect(): EmbeddedLangNodeAspect = CssEmbeddedStylesheet

/** A ruleset is shown by its selectors; rulesets nest in SCSS and Less, so they may hold presentable children. */
internal object CssRulesetPresentation : PresentableNodeAspect {
  override fun id(node: SyntaxNode): SyntaxNode? = node.findFirstChild(CssElementTypes.CSS_SELECTOR_LIST)

  override fun presentation(node: SyntaxNode): String? = id(node)?.text?.toString()?.trim()

  override fun icon(node: SyntaxNode): ThemeKey<String> = IconKeys.Nodes.Tag

  override fun canContainsPresentableChildren(node: SyntaxNode): Boolean = true
}

/**
 * A variable, function or mixin declaration of a dialect, shown by its name: its first child that is
 * neither blank nor a comment.
 */
internal class CssNamedDeclarationPresentation(private val icon: ThemeKey<String>) : PresentableNodeAspect {
  override fun id(node: SyntaxNode): SyntaxNode? =
    node.children().firstOrNull { child ->
      child.text.isNotBlank() && !CssElementTypes.COMMENTS.contains(child.type as? fleet.com.intellij.psi.tree.IElementType)
    }

  override fun presentation(node: SyntaxNode): String? = id(node)?.text?.toString()?.trim()

  override fun icon(node: SyntaxNode): ThemeKey<String> = icon
}

/** A stylesheet embedded in another file (a style tag of HTML): CSS, indented and formatted as CSS. */
internal object CssEmbeddedStylesheet : EmbeddedLangNodeAspect {
  override val languageId: LanguageId get() = cssId
  override val indenter: Indenter get() = CssIndenter
  override val formatter: LocalFormatter get() = LocalFormatter.BoringFormatter(CssLineBreakerAndSpacer, CssIndenter)
}
