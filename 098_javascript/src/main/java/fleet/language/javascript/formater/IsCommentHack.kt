package fleet.language.javascript.formater

import fleet.com.intellij.lang.javascript.JSTokenTypes
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.jetbrains.lang.syntax.SyntaxNode

/** Whether [node] is a comment token: a block, line or doc comment. */
internal fun isCommentHack(node: SyntaxNode?): Boolean = JSTokenTypes.COMMENTS.contains(node?.type as? IElementType)
