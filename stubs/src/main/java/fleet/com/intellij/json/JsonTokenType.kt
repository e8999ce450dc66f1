// Stands in for the JSON token type class of the maker's JSON support.
package fleet.com.intellij.json

import fleet.com.intellij.psi.tree.IElementType

open class JsonTokenType(debugName: String) : IElementType(debugName, JsonLanguage)
