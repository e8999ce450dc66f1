/*
 * Pairs a syntax node with its element type and an optional name.
 */
package fleet.plugins.dotnet.frontend.features.proj

import fleet.com.intellij.psi.tree.IElementType
import fleet.com.jetbrains.lang.syntax.SyntaxNode

data class XmlItem(val type: IElementType, val name: CharSequence?, val node: SyntaxNode)
