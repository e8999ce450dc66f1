/*
 * Provides the Go-specific split offset for a string-literal Enter handler that is registered for
 * GoTypes.STRING nodes.
 */
package fleet.language.go

import andel.editor.MutableEditor
import andel.text.charSequence

import fleet.com.goide.GoTypes
import fleet.com.goide.highlighting.GoStringLiteralLexer
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.lang.enterHandler.StringLiteralEnterHandler
import fleet.lang.intellij.common.adjustStringSplitOffset

class GoStringLiteralEnterHandler : StringLiteralEnterHandler(GoTypes.STRING) {

    override fun adjustSplitOffset(editor: MutableEditor, stringLiteral: SyntaxNode, offset: Long): Long {
        // The shared helper gets a new Go string lexer, the whole document text, the literal's
        // start and end offsets and the requested offset, and returns the offset actually used for
        // the split.
        return adjustStringSplitOffset(
            GoStringLiteralLexer(),
            editor.document.text.view().charSequence(),
            stringLiteral.startOffset,
            stringLiteral.endOffset,
            offset
        )
    }
}
