// Stands in for the GroovyTokenTypes table of the maker's language support.
package fleet.org.jetbrains.plugins.groovy.lang.lexer

import fleet.com.intellij.psi.tree.IElementType
import fleet.com.intellij.psi.tree.TokenSet

object GroovyTokenTypes {
  @JvmField val mLPAREN: IElementType = IElementType("mLPAREN", null)
  @JvmField val mRPAREN: IElementType = IElementType("mRPAREN", null)
  @JvmField val mLCURLY: IElementType = IElementType("mLCURLY", null)
  @JvmField val mRCURLY: IElementType = IElementType("mRCURLY", null)
  @JvmField val mSEMI: IElementType = IElementType("mSEMI", null)
  @JvmField val mCOMMA: IElementType = IElementType("mCOMMA", null)
  @JvmField val mRBRACK: IElementType = IElementType("mRBRACK", null)
  @JvmField val mGSTRING_CONTENT: IElementType = IElementType("mGSTRING_CONTENT", null)
  @JvmField val mLBRACK: IElementType = IElementType("mLBRACK", null)
  @JvmField val mIDENT: IElementType = IElementType("mIDENT", null)
  @JvmField val mSL_COMMENT: IElementType = IElementType("mSL_COMMENT", null)
  @JvmField val mML_COMMENT: IElementType = IElementType("mML_COMMENT", null)
}
