/*
 * Builds a collapsable rule for XML tag lists. It starts at an XML_START_TAG_LIST token and ends
 * before the node that lastRightSibling finds for XML_END_TAG_LIST.
 */
package fleet.language.javascript.formater

import boringFormatter.indenter.IndentingRulesBuilder

object JsIndenterRuleSetJsIndentingRulesSetClosure2x1x19 : (IndentingRulesBuilder.RuleBuilder) -> Unit {
    override fun invoke(builder: IndentingRulesBuilder.RuleBuilder) {
        builder.startsAt(XmlTagListStartsAt)
        builder.endsBefore(XmlTagListEndsBefore)
        builder.setCollapsable(true)
    }
}
