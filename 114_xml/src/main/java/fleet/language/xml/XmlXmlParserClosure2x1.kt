package fleet.language.xml

import fleet.com.intellij.lexer.Lexer

// Supplies a fresh XML lexer for the XML parser.
internal object XmlXmlParserClosure2x1 : () -> Lexer {
  /**
   * Each call returns a new lexer, so parses never share lexer state.
   */
  override fun invoke(): Lexer = xmlParserDefinition.createLexer(null)
}
