package fleet.language.php

import andel.text.TextRange
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.findFirstChild
import fleet.com.jetbrains.lang.syntax.siblings
import fleet.com.jetbrains.php.lang.lexer.PhpTokenTypes
import fleet.com.jetbrains.php.lang.parser.PhpElementTypes
import fleet.frontend.lang.FoldableNodeAspect

internal object TopLevelGroupStatement: FoldableNodeAspect {
    /**
     * Folds consecutive `use` statements, starting right after the keyword of the first one.
     * Whitespace between the statements is skipped.
     */
    override fun foldableRegions(node: SyntaxNode): List<TextRange> {
        val firstImport = node.findFirstChild { it.type == PhpElementTypes.USE_LIST } ?: return emptyList()

        // Walks forward from the first `use` list, skipping whitespace, and stops at the first
        // sibling that is not a `use` list. Comments therefore end the run.
        val lastConsecutiveImport = firstImport.siblings(true, true)
            .filterNot { it.type == PhpTokenTypes.WHITE_SPACE }
            .takeWhile { it.type == PhpElementTypes.USE_LIST }
            .lastOrNull() ?: return emptyList()

        // too short to leave anything to fold
        if (lastConsecutiveImport.endOffset - firstImport.startOffset < 5) return emptyList()

        // four is the length of `use `
        val start = firstImport.startOffset + 4

        // For example, `use A;\nuse B;` starting at offset 0 and ending at 14 folds the range from
        // 4 to 14.
        return listOf(TextRange(start, lastConsecutiveImport.endOffset))
    }
}
