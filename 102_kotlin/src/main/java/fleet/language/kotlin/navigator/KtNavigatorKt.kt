/*
 * Gives a node's type as IElementType, or null when it is some other kind.
 */
@file:JvmName("KtNavigatorKt")

package fleet.language.kotlin.navigator

import fleet.com.intellij.psi.tree.IElementType
import fleet.com.jetbrains.lang.syntax.SyntaxNode

val SyntaxNode.typeAsIElementType: IElementType?
  get() {
    return type as? IElementType
  }
