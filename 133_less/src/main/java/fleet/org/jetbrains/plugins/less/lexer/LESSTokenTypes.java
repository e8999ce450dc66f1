/*
 * Declares the token types for LESS syntax that plain CSS lacks, such as variables, embedded
 * JavaScript code, guard keywords and interpolation markers. It also groups some of them into
 * TokenSets so that code can test a token against a whole group with one check.
 */
package fleet.org.jetbrains.plugins.less.lexer;

import fleet.com.intellij.psi.css.impl.CssElementTypes;
import fleet.com.intellij.psi.tree.IElementType;
import fleet.com.intellij.psi.tree.TokenSet;
import fleet.org.jetbrains.plugins.less.LESSCommentElementType;
import fleet.org.jetbrains.plugins.less.LESSElementType;
import fleet.org.jetbrains.plugins.less.LESSTokenType;

public interface LESSTokenTypes {
  IElementType PLUGIN_SYM = new LESSElementType("LESS_PLUGIN_SYM");

  /**
   * A LESSCommentElementType, unlike the rest here; LESSElementTypes.LESS_COMMENTS joins it with
   * the CSS comment tokens.
   */
  IElementType COMMENT =  new LESSCommentElementType("LESS_COMMENT");
  IElementType AMPERSAND = new LESSElementType("LESS_AMPERSAND");
  IElementType VARIABLE = new LESSTokenType("LESS_VARIABLE");

  IElementType JS_CODE = new LESSTokenType("LESS_JS_CODE");
  IElementType JS_CODE_DELIM = new LESSTokenType("LESS_JS_CODE_DELIM");

  IElementType WHEN_KEYWORD = new LESSTokenType("LESS_WHEN");
  IElementType THREE_DOTS = new LESSTokenType("LESS_THREE_DOTS");
  IElementType AND_KEYWORD = new LESSTokenType("LESS_AND");
  IElementType NOT_KEYWORD = new LESSTokenType("LESS_NOT");
  IElementType OR_KEYWORD = new LESSTokenType("LESS_OR");
  IElementType INTERPOLATION_PREFIX = new LESSTokenType("LESS_INTERPOLATION_PREFIX");
  IElementType INTERPOLATION_SUFFIX = new LESSTokenType("LESS_INTERPOLATION_SUFFIX");

  /**
   * Groups the four guard keywords, so a single TokenSet.contains call tells whether a token is
   * any of them.
   */
  TokenSet GUARD_KEYWORDS = TokenSet.create(WHEN_KEYWORD, OR_KEYWORD, AND_KEYWORD, NOT_KEYWORD);
  /**
   * Built from CSS types, not LESS ones: the CSS number and minus tokens.
   */
  TokenSet ELEMENTS_AFTER_INTERPOLATION = TokenSet.create(CssElementTypes.CSS_NUMBER, CssElementTypes.CSS_MINUS);
}
