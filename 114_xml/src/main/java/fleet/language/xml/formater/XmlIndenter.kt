/*
 * Shared XML indenter built from the XML indenting rules set.
 */
package fleet.language.xml.formater

object XmlIndenter : XmlIndenterBase(xmlIndentingRulesSet)
