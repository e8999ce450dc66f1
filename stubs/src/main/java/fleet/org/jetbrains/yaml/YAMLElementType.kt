// Stands in for the YAML element type class of the maker's YAML support.
package fleet.org.jetbrains.yaml

import fleet.com.intellij.psi.tree.IElementType

open class YAMLElementType(debugName: String) : IElementType(debugName, YAMLLanguage)
