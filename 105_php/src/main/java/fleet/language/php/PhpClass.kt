/*
 * Describes PHP class declaration nodes: they show the class icon and may always contain
 * presentable children.
 */
package fleet.language.php

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.icons.IconKeys

import elnovia.model.ThemeKey

internal object PhpClass : PhpDeclaration {
  override fun icon(node: SyntaxNode): ThemeKey<String> = IconKeys.Nodes.`class`

  override fun canContainsPresentableChildren(node: SyntaxNode) = true
}
