// Stands in for the FlowJSElementTypes table of the maker's language support.
package fleet.com.intellij.lang.javascript.flow

import fleet.com.intellij.psi.tree.IElementType
import fleet.com.intellij.psi.tree.TokenSet

object FlowJSElementTypes {
  @JvmField val FLOW_MODULE: IElementType = IElementType("FLOW_MODULE", null)
}
