package fleet.language.javascript.formater

import fleet.com.intellij.lang.javascript.JSTokenTypes
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.language.xml.typeIs

/** Whether [node] is a semicolon token. */
internal fun isJsSeparatorSemi(node: SyntaxNode?): Boolean = node.typeIs(JSTokenTypes.SEMICOLON)
