package fleet.language.xml

import fleet.com.intellij.lang.xml.XMLParserDefinition

// Creates the XML parser definition on first use of xmlParserDefinition.
internal object XmlXmlParserDefinitionClosure2 : () -> XMLParserDefinition {
  override fun invoke(): XMLParserDefinition = XMLParserDefinition()
}
