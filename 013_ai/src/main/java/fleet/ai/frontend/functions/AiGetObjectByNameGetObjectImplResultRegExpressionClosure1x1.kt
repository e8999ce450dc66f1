/*
 * Builds one alternation regular expression for an entity type from every given language that has
 * a grammatic producer.
 */
package fleet.ai.frontend.functions

import fleet.ai.frontend.api.obtainGrammaticRegExpProducer
import fleet.api.workspace.document.LanguageId

internal class AiGetObjectByNameGetObjectImplResultRegExpressionClosure1x1(
  private val languages: Set<LanguageId>,
  private val args: AiGetObjectArguments
) : (EntityType) -> String {
  /**
   * Languages without a producer add nothing, and each expression is wrapped in parentheses before
   * joining, so expressions a and b give "(a)|(b)"; no expressions give "".
   */
  override fun invoke(entityType: EntityType): String =
    languages.mapNotNull { language ->
      obtainGrammaticRegExpProducer(language)?.let {
        getExpressions(entityType, args.entityName, it)
      }
    }.flatten().joinToString("|") { "($it)" }

}
