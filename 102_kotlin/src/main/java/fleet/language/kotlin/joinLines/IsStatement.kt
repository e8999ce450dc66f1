package fleet.language.kotlin.joinLines

import fleet.com.jetbrains.lang.syntax.SyntaxNode

/** True when [node] starts with a token that can begin a statement. */
internal fun isStatement(node: SyntaxNode): Boolean = node.isStatement()
