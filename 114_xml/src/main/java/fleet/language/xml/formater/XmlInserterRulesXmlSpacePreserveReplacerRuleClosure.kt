/*
 * Defines a custom replacer rule whose calculator searches the nodes between openNode and exitNode
 * for an XML tag accepted by isDefaultSpaceTag. It then runs a nested ReplacerSession confined to
 * that tag's offsets and returns the session's operations. The nested session reuses the outer
 * calculator's line-break, space and custom rules, text and aspects. When no tag qualifies, the
 * rule contributes nothing.
 */
package fleet.language.xml.formater

import boringFormatter.breaker.CustomReplacerRulesBuilder
import boringFormatter.breaker.ReplacerLogger
import boringFormatter.breaker.ReplacerSession
import fleet.com.intellij.psi.xml.XmlElementType

internal object XmlInserterRulesXmlSpacePreserveReplacerRuleClosure : (CustomReplacerRulesBuilder.RuleBuilder) -> Unit {
    override fun invoke(rule: CustomReplacerRulesBuilder.RuleBuilder) {
        rule.startsAfter(XmlInserterRulesXmlSpacePreserveReplacerRuleClosure1x1)
        rule.endsAfter(XmlInserterRulesXmlSpacePreserveReplacerRuleClosure1x2)
        rule.calculator { val calculator = this
            // Only the first tag with the default xml:space setting is reformatted
            val node = findNode(calculator.openNode, calculator.exitNode) { tag -> tag.type == XmlElementType.XML_TAG && isDefaultSpaceTag(tag) }

            // An empty list means the rule produces no replace operations for this region.
            if (node == null) {
                emptyList()
            } else {
                // The nested session is rooted at the tree's root, but validRange limits its work
                // to the chosen tag's start and end offsets.
                ReplacerSession(
                    lineBreakRules = calculator.lineBreakRules,
                    spaceRules = calculator.spaceRules,
                    customRules = calculator.customRules,
                    rootNode = root(calculator.openNode),
                    textContent = calculator.text,
                    validRange = node.startOffset..node.endOffset,
                    aspectProvider = calculator.aspects,
                    logger = ReplacerLogger.noLog,
                    isWhiteSpace = ::isNotXmlWhiteSpace
                ).calculate()
            }
        }
    }
}
