// Stands in for the go.mod node type class of the maker's Go support.
package fleet.com.goide.vgo.mod.psi

import fleet.com.intellij.psi.tree.IElementType

open class VgoElementType(debugName: String) : IElementType(debugName, null)
