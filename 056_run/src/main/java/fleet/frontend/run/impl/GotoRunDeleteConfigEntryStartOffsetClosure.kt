/*
 * Answers whether a syntax node is whitespace, leaving the whole decision to the JSON parser's
 * isWhiteSpace.
 */
package fleet.frontend.run.impl

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.language.json.parser.isWhiteSpace

internal object GotoRunDeleteConfigEntryStartOffsetClosure : (SyntaxNode) -> Boolean {
    override fun invoke(syntaxNode: SyntaxNode): Boolean {
        return syntaxNode.isWhiteSpace()
    }
}
