package fleet.language.javascript.formater

import fleet.com.jetbrains.lang.syntax.SyntaxNode

/** Whether the parent of [node] is of [type]. */
internal fun parentTypeIs(node: SyntaxNode?, type: Any): Boolean = node?.parent()?.type == type
