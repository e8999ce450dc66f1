/*
 * Context condition that passes only when the aspects hold an embedded language aspect for the
 * enter node's type.
 */
package fleet.language.xml.formater

import boringFormatter.indenter.CustomContextRuleConditionArguments
import fleet.ast.contains
import fleet.frontend.lang.EmbeddedLangNodeAspect

internal object HtmlIndenterRulesHtmlIndentingRulesSetClosure2x1x3x2 : (CustomContextRuleConditionArguments) -> Boolean {
  override fun invoke(arguments: CustomContextRuleConditionArguments): Boolean =
    contains(arguments.aspects, EmbeddedLangNodeAspect.Id, arguments.enterNode.type)
}
