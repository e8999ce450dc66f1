// Stands in for the go.mod token type class of the maker's Go support.
package fleet.com.goide.vgo.mod.psi

import fleet.com.intellij.psi.tree.IElementType

open class VgoTokenType(debugName: String) : IElementType(debugName, null)
