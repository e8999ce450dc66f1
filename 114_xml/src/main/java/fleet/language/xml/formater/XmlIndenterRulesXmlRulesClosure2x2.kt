package fleet.language.xml.formater

import fleet.com.jetbrains.lang.syntax.SyntaxNode

// Ends the indent region after the parent of the matched node.
internal object XmlIndenterRulesXmlRulesClosure2x2 : (SyntaxNode) -> SyntaxNode? by { t -> t.parent() }
