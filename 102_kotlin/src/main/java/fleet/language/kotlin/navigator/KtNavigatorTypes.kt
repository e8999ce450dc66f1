package fleet.language.kotlin.navigator

import fleet.com.intellij.psi.tree.IElementType
import fleet.com.jetbrains.lang.syntax.SyntaxNode

/** The type of [node] when it is an IElementType, else null; the call form of [typeAsIElementType]. */
@JvmName("typeAsIElementTypeOf")
fun getTypeAsIElementType(node: SyntaxNode): IElementType? = node.typeAsIElementType

/** The type of this node when it is an IElementType, else null. */
@JvmName("receiverTypeAsIElementType")
fun SyntaxNode.getTypeAsIElementType(): IElementType? = typeAsIElementType
