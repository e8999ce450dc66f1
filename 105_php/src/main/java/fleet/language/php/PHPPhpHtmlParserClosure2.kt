/*
 * Builds the parser for the HTML parts of a PHP file, as a stateful marker parser rooted in
 * PhpHtmlChameleonParser.
 */
package fleet.language.php

import fleet.ast.Parser
import fleet.com.intellij.psi.templateLanguages.TemplateDataElementType
import fleet.com.intellij.psi.templateLanguages.TemplateLexerAdapter
import fleet.lang.intellij.common.ParserFactory
import fleet.language.xml.htmlParserDefinition

internal object PHPPhpHtmlParserClosure2 : () -> Parser {
  override fun invoke(): Parser {
    return ParserFactory.stateful {
      // Tokens come from the HTML lexer wrapped as template data. Incremental lexing is off,
      // unlike the main PHP parser, and the whitespace and comment sets are the HTML definition's.
      ParserFactory.createMarkerParser(
        rootParser = PhpHtmlChameleonParser(),
        lexerFactory = {
          TemplateLexerAdapter(HtmlElementType as TemplateDataElementType, htmlParserDefinition.createLexer(null))
        },
        incrementalLexing = false,
        whitespaces = htmlParserDefinition.whitespaceTokens,
        comments = htmlParserDefinition.commentTokens,
      )
    }
  }
}
