package fleet.language.javascript.formater

import fleet.com.jetbrains.lang.syntax.SyntaxNode

/** The type of [node], or null when there is no node. */
internal fun type(node: SyntaxNode?): Any? = node?.type
