// Stands in for the Swift keyword rules of the maker's Swift support.
package fleet.com.jetbrains.swift.parser

import fleet.com.intellij.psi.tree.IElementType

/**
 * Whether a keyword token stands as an identifier under a node of [parentType]; with no Swift
 * grammar here, only a keyword directly inside an identifier or reference node counts.
 */
fun isKeywordUsedAsIdentifier(tokenType: IElementType?, parentType: IElementType?): Boolean {
  val parent = parentType?.debugName ?: return false
  return tokenType != null && (parent.contains("IDENTIFIER") || parent.contains("REFERENCE"))
}
