package fleet.language.xml.formater

import fleet.com.jetbrains.lang.syntax.SyntaxNode

// Ends the indent region after the matched node itself.
internal object XmlIndenterRulesXmlRulesClosure3x2 : (SyntaxNode) -> SyntaxNode? by { it }
