package fleet.language.php

import elnovia.model.ThemeKey
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.php.lang.lexer.PhpTokenTypes
import fleet.frontend.icons.IconKeys
import fleet.frontend.lang.PresentableNodeAspect

/** A named PHP declaration in the file structure: its first identifier or variable child names it. */
internal interface PhpDeclaration : PresentableNodeAspect {
  override fun id(node: SyntaxNode): SyntaxNode? =
    generateSequence(node.firstChild()) { it.nextSibling() }
      .firstOrNull { it.type == PhpTokenTypes.IDENTIFIER || it.type == PhpTokenTypes.VARIABLE }

  override fun presentation(node: SyntaxNode): String? = name(node)
}

/** Functions and methods: shown with the function icon unless a kind says otherwise. */
internal interface PhpFunctionDeclaration : PhpDeclaration {
  override fun icon(node: SyntaxNode): ThemeKey<String> = IconKeys.Nodes.function
}

internal object PhpFunction : PhpFunctionDeclaration

internal object PhpField : PhpDeclaration {
  override fun icon(node: SyntaxNode): ThemeKey<String> = IconKeys.Nodes.field
}
