package fleet.language.go

import andel.text.Text
import andel.text.line
import andel.text.textLine

import fleet.ast.AST
import fleet.com.goide.GoTypes
import fleet.com.jetbrains.lang.syntax.leafByOffset
import fleet.frontend.lang.indent.StripTrailingSpacesFilter

internal class GoStripTrailingSpacesFilter : StripTrailingSpacesFilter {
    // Trailing spaces at the end of a line inside a raw string literal are kept.
    override fun isStripSpacesAllowedForLine(text: Text, ast: AST<*>?, line: Long): Boolean {
        val textLinePosition = text.view().textLine(line.line)
        // The leaf at the line's end decides. Without an AST the node is null, and stripping is
        // allowed.
        val node = ast?.root()?.leafByOffset(textLinePosition.toChar)
        return node?.type != GoTypes.RAW_STRING
    }
}
