/*
 * Function object that builds the marker-based shell parser from the shared shell parser
 * definition.
 */
package fleet.language.shell

import fleet.lang.intellij.common.MarkersIntellijParser
import fleet.lang.intellij.common.ParserFactory

internal object ShellParser: ()-> MarkersIntellijParser {
    override fun invoke(): MarkersIntellijParser {
        // Each call passes a new ShellChameleonParser, and the lexer comes from a lambda. The
        // whitespace and comment token sets come from the same definition.
        return ParserFactory.createMarkerParser(
                ShellChameleonParser(),
                { shellParserDefinition.createLexer(null) },
                true,
                shellParserDefinition.whitespaceTokens,
                shellParserDefinition.commentTokens
        )
    }
}
