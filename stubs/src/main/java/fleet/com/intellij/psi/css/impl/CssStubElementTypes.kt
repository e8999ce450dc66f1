// Stands in for the CssStubElementTypes table of the maker's language support.
package fleet.com.intellij.psi.css.impl

import fleet.com.intellij.lang.css.CSSLanguage
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.intellij.psi.tree.TokenSet

object CssStubElementTypes {
  @JvmField val CSS_CLASS: IElementType = IElementType("CSS_CLASS", CSSLanguage)
  @JvmField val CSS_ID_SELECTOR: IElementType = IElementType("CSS_ID_SELECTOR", CSSLanguage)
  @JvmField val CSS_SELECTOR: IElementType = IElementType("CSS_SELECTOR", CSSLanguage)
  @JvmField val CSS_SIMPLE_SELECTOR: IElementType = IElementType("CSS_SIMPLE_SELECTOR", CSSLanguage)
  @JvmField val CSS_RULESET: IElementType = IElementType("CSS_RULESET", CSSLanguage)
}
