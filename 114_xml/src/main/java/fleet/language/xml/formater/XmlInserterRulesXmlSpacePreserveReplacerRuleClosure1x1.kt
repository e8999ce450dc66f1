/*
 * Replacer-rule predicate on the entered node: true only for an XML_START_TAG_START whose parent
 * passes isPreserveSpaceTag.
 */
package fleet.language.xml.formater

import boringFormatter.breaker.ReplacerRuleArguments
import fleet.com.intellij.psi.xml.XmlElementType

internal object XmlInserterRulesXmlSpacePreserveReplacerRuleClosure1x1: (ReplacerRuleArguments) -> Boolean {
  override fun invoke(args: ReplacerRuleArguments): Boolean {
    val node = args.enterNode

    // Because && short-circuits, isPreserveSpaceTag is called only for XML_START_TAG_START nodes.
    return node.type == XmlElementType.XML_START_TAG_START && isPreserveSpaceTag(node.parent())
  }
}
