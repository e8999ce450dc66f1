/*
 * Lazily builds one shared marker-based C++ parser from a single lazily created
 * CppParserDefinition. The factory is given CppChameleonParser, a lambda that creates a new lexer
 * from the definition each time it is called, and the definition's whitespace and comment token
 * sets.
 */
package fleet.language.cpp

import com.cpp.CppParserDefinition
import fleet.lang.intellij.common.MarkersIntellijParser
import fleet.lang.intellij.common.ParserFactory

private val cppParserDefinition by lazy { CppParserDefinition() }
val cppParser: MarkersIntellijParser by lazy {
  ParserFactory.createMarkerParser(CppChameleonParser(),
                                   { cppParserDefinition.createLexer(null) },
                                   true,
                                   cppParserDefinition.whitespaceTokens,
                                   cppParserDefinition.commentTokens)
}
