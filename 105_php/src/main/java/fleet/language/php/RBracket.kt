/*
 * Declares the "]" bracket, which pairs with either an opening "[" or an attribute start token.
 */
package fleet.language.php

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.php.lang.lexer.PhpTokenTypes

internal object RBracket : IntellijBrace(PhpTokenTypes.chRBRACKET, PhpTokenTypes.chLBRACKET, true,"]", "[") {
    override fun isPairedNode(it: SyntaxNode): Boolean {
        return it.type == PhpTokenTypes.ATTRIBUTE_START || it.type == PhpTokenTypes.chLBRACKET
    }
}
