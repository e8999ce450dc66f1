/*
 * Holds the element and token types that mark LESS-specific nodes in the syntax tree, all as
 * shared constants of one interface. The comment set joins the CSS comment tokens with the LESS
 * comment token, so code given this set treats both kinds alike. The lazy stylesheet type ties the
 * LESS lexer and the light LESS parser together, so a stylesheet of this type is lexed and parsed
 * as LESS.
 */
package fleet.org.jetbrains.plugins.less;

import fleet.com.intellij.lang.PsiBuilder;
import fleet.com.intellij.lexer.Lexer;
import fleet.com.intellij.psi.css.impl.CssElementTypes;
import fleet.com.intellij.psi.css.impl.util.CssStylesheetLazyElementType;
import fleet.com.intellij.psi.tree.IElementType;
import fleet.com.intellij.psi.tree.TokenSet;
import fleet.org.jetbrains.plugins.less.lexer.LESSLexer;
import fleet.org.jetbrains.plugins.less.lexer.LESSTokenTypes;
import fleet.org.jetbrains.plugins.less.parser.LessLightParser;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface LESSElementTypes {
  /**
   * TokenSet.orSet returns the union, so a token counts as a comment if it is in
   * CssElementTypes.COMMENTS or is LESSTokenTypes.COMMENT.
   */
  TokenSet LESS_COMMENTS = TokenSet.orSet(CssElementTypes.COMMENTS, TokenSet.create(LESSTokenTypes.COMMENT));

  IElementType LESS_VARIABLE = new LESSElementType("LESS_VARIABLE");
  IElementType LESS_INDEX = new LESSElementType("LESS_INDEX");

  IElementType LESS_OPERATION = new LESSElementType("LESS_OPERATION");

  /**
   * Built as a LESSTokenType, as is the next constant, while its neighbours here are
   * LESSElementType.
   */
  IElementType LESS_GUARD = new LESSTokenType("LESS_GUARD");

  IElementType LESS_GT_MIXIN_INVOCATION = new LESSTokenType("LESS_GT_MIXIN_INVOCATION");
  IElementType LESS_MIXIN_INVOCATION = new LESSElementType("LESS_MIXIN_INVOCATION");
  IElementType LESS_MIXIN_NAME = new LESSElementType("LESS_MIXIN_NAME");
  IElementType LESS_NAMESPACE = new LESSElementType("LESS_NAMESPACE");

  IElementType LESS_VARIABLE_INTERPOLATION = new LESSElementType("LESS_VARIABLE_INTERPOLATION");
  IElementType LESS_NAMED_ARGUMENT = new LESSElementType("LESS_NAMED_ARGUMENT");

  IElementType LESS_IMPORT_TYPE = new LESSElementType("LESS_IMPORT_TYPE");

  IElementType LESS_EXTEND_STATEMENT = new LESSElementType("LESS_EXTEND_STATEMENT");

  IElementType LESS_VARIABLE_RULESET_INCLUDE = new LESSElementType("LESS_VARIABLE_RULESET_INCLUDE");
  IElementType LESS_PLUGIN = new LESSElementType("LESS_PLUGIN");

  /**
   * Both overrides must agree: createInnerLexer supplies the LESSLexer tokens that parse then
   * reads through the builder.
   */
  CssStylesheetLazyElementType LESS_LAZY_STYLESHEET = new CssStylesheetLazyElementType("LESS_LAZY_STYLESHEET", LESSLanguage.INSTANCE) {
    @Override
    public @Nullable Lexer createInnerLexer() {
      return new LESSLexer();
    }

    @Override
    public void parse(@NotNull PsiBuilder builder) {
      // Passes this lazy type along with the builder, so LessLightParser knows which root node it
      // is building.
      new LessLightParser().parseLight(this, builder);
    }
  };
}
