/*
 * Declares a PHP method as a function declaration whose syntax-tree node shows the method icon.
 */
package fleet.language.php

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.icons.IconKeys

import elnovia.model.ThemeKey

internal object PhpMethod : PhpFunctionDeclaration {
  override fun icon(node: SyntaxNode): ThemeKey<String> = IconKeys.Nodes.method
}
