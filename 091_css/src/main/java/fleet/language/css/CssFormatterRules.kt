package fleet.language.css

import boringFormatter.breaker.LineBreakRulesSet
import boringFormatter.breaker.LineBreakType
import boringFormatter.breaker.SpacerRulesSet
import boringFormatter.breaker.SpacerType
import boringFormatter.breaker.lineBreakRules
import boringFormatter.breaker.spacerRules
import boringFormatter.indenter.IndentParserSpecific
import boringFormatter.indenter.IndenterRulesSet
import boringFormatter.indenter.indentingRules
import fleet.com.intellij.psi.TokenType
import fleet.com.intellij.psi.css.impl.CssElementTypes
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.lastLeaf
import fleet.org.jetbrains.plugins.scss.SCSSElementTypes
import kotlin.ranges.LongRange

/**
 * The rule sets are built lazily, on first access, and then shared by every later caller.
 */
val cssIndentingRulesSet: IndenterRulesSet by lazy {
  indentingRules {
    // The declarations of a block go one level in; the closing brace stays at the outer level.
    rule("inside-declaration-block") {
      startsAt {
        type == CssElementTypes.CSS_DECLARATION_BLOCK
      }
      endsBefore {
        lastLeaf()
      }
      setCollapsable(true)
    }

    rule("inside-scss-function-body") {
      startsAt {
        type == SCSSElementTypes.SCSS_FUNCTION_BODY
      }
      endsBefore {
        lastLeaf()
      }
      setCollapsable(true)
    }
  }
}

val cssLineBreakRuleSet: LineBreakRulesSet by lazy {
  lineBreakRules {
    rule("after-l-brace-unless-empty", LineBreakType.insert) {
      on { L, R -> L.type == CssElementTypes.CSS_LBRACE && R.type != CssElementTypes.CSS_RBRACE }
    }
    rule("before-r-brace-unless-empty", LineBreakType.insert) {
      on { L, R -> R.type == CssElementTypes.CSS_RBRACE && L.type != CssElementTypes.CSS_LBRACE }
    }
    // An empty block stays as "{}".
    rule("close-empty-braces", LineBreakType.remove) {
      on { L, R -> L.type == CssElementTypes.CSS_LBRACE && R.type == CssElementTypes.CSS_RBRACE }
    }
    // Each declaration of a block goes on its own line; the closing brace rule covers the last one.
    rule("after-semicolon", LineBreakType.insert) {
      on { L, R -> L.type == CssElementTypes.CSS_SEMICOLON && R.type != CssElementTypes.CSS_RBRACE && R.type != CssElementTypes.CSS_COMMENT }
    }
    rule("after-r-brace", LineBreakType.insert) {
      on { L, R -> L.type == CssElementTypes.CSS_RBRACE && R.type != CssElementTypes.CSS_RBRACE }
    }
  }
}

val cssSpacerRuleSet: SpacerRulesSet by lazy {
  spacerRules {
    rule("space-before-l-brace", SpacerType.One) {
      on { _, R -> R.type == CssElementTypes.CSS_LBRACE }
    }
    // Only the colon of a declaration is spaced; the colon of a pseudo class keeps to its selector.
    rule("space-after-declaration-colon", SpacerType.One) {
      on { L, _ -> L.type == CssElementTypes.CSS_COLON && L.parent()?.type == CssElementTypes.CSS_DECLARATION }
    }
    rule("no-space-before-declaration-colon", SpacerType.Zero) {
      on { _, R -> R.type == CssElementTypes.CSS_COLON && R.parent()?.type == CssElementTypes.CSS_DECLARATION }
    }
    rule("no-space-before-semicolon", SpacerType.Zero) {
      on { _, R -> R.type == CssElementTypes.CSS_SEMICOLON }
    }
    rule("no-space-before-comma", SpacerType.Zero) {
      on { _, R -> R.type == CssElementTypes.CSS_COMMA }
    }
    rule("space-after-comma", SpacerType.One) {
      on { L, _ -> L.type == CssElementTypes.CSS_COMMA }
    }
  }
}

/** Whitespace holding a line feed counts as a line break, any other whitespace as a space. */
object CssIndentParserSpecific : IndentParserSpecific {
  // The whole file is handled as one tree, whatever the range.
  override fun getBaseNode(root: SyntaxNode, range: LongRange): SyntaxNode = root

  override fun isNewLine(token: SyntaxNode): Boolean = isWhitespace(token) && token.text.contains("\n")
  override fun isSpace(token: SyntaxNode): Boolean = isWhitespace(token) && !token.text.contains("\n")

  private fun isWhitespace(token: SyntaxNode): Boolean =
    token.type == TokenType.WHITE_SPACE || CssElementTypes.WHITESPACES.contains(token.type as? fleet.com.intellij.psi.tree.IElementType)
}
