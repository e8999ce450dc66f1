// Stands in for the lazily parsed JavaScript block type of the maker's JavaScript support.
package fleet.com.intellij.lang.javascript.types

import fleet.com.intellij.lang.javascript.JavascriptLanguage
import fleet.com.intellij.psi.tree.ILazyParseableElementType

open class JSBlockStatementLazyElementType(debugName: String) : ILazyParseableElementType(debugName, JavascriptLanguage)
