/*
 * Each call creates a fresh FleetSlnParser and hands it to ParserFactory with the SlnToken
 * whitespace and comment token sets.
 */
package fleet.plugins.dotnet.frontend

import fleet.lang.intellij.common.MarkersIntellijParser
import fleet.lang.intellij.common.ParserFactory
import fleet.plugins.dotnet.frontend.features.sln.parser.SlnToken

// Builds the marker-based parser used for .sln files.
internal object DotnetFrontendSlnParserClosure2 : () -> MarkersIntellijParser {
    /**
     * Argument order matters: the whitespace set comes before the comment set.
     */
    override fun invoke(): MarkersIntellijParser = ParserFactory.createMarkerParser(
        FleetSlnParser(),
        DotnetFrontendSlnParserClosure2x1,
        false,
        SlnToken.WHITESPACES,
        SlnToken.COMMENTS,
    )
}
