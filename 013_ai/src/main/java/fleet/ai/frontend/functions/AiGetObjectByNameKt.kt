/*
 * Defines the get_object AI function and the mapping from an entity type to search expressions.
 * The implementation builds regular expressions for the requested name from the languages in the
 * workspace code profiles. It then searches the workspace, keeping at most three hits. If the
 * typed search finds nothing, it searches again with ANY and switches the shared type reference,
 * so the node predicate accepts any node for the fallback hits. Collected object text is capped at
 * 6000 AI tokens. The whole search is bounded by a 15 second timeout, and a timeout is reported
 * with a different message than an empty result.
 */
package fleet.ai.frontend.functions

import fleet.ai.common.takeAiTokens
import fleet.ai.frontend.api.GrammaticRegExpProducer
import fleet.ai.frontend.api.internal.AiFunction
import fleet.common.DocumentService
import fleet.common.document.DocumentCodeProfileEntity
import fleet.frontend.editor.TextSearchQuery
import fleet.frontend.ui.gotoPanel.findEverywhere
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.onEmpty
import kotlinx.coroutines.withTimeoutOrNull

val getObject: AiFunction<AiGetObjectArguments> = AiFunction(
  name = "get_object",
  description = """
Return code of certain entity/object/function by type and name of entity.
Call this function if you information about some entity like function/object/class etc. in code sources.
It's recommended to call this function when user want to refactor, get information, etc. about something in code.
  """.trimIndent(),
  AiGetObjectArguments::class,
  ::getObjectImpl
)

private suspend fun getObjectImpl(args: AiGetObjectArguments): String {
  // On timeout this block yields null, and the elvis at the end turns that into the failure
  // message.
  return withTimeoutOrNull(15_000) {
    // The language ids come from every code profile entity: null ids are dropped and duplicates
    // are removed by the set.
    val supportedLanguages = DocumentCodeProfileEntity
    .all()
    .mapNotNull { it.languageId }
    .toSet()
    val regExpression = AiGetObjectByNameGetObjectImplResultRegExpressionClosure1x1(supportedLanguages, args)
    // Switched to ANY when the typed search finds nothing
    val typeOfFindingObject = AtomicReference<EntityType?>(args.entityType)
    val result = StringBuilder()
    val documentService = DocumentService.workspaceDocumentService()
    AiGetObjectByNameGetObjectImplResultInvokeSuspendInlinedMapNotNullClosure1x1(
      findEverywhere(TextSearchQuery(text = regExpression(args.entityType), regex = true, limit = 3))
        .onEmpty {
          // Try to get object without specifying its type
          typeOfFindingObject.set(EntityType.ANY)
          emitAll(findEverywhere(TextSearchQuery(text = regExpression(EntityType.ANY), regex = true, limit = 3)))
        },
      documentService,
      typeOfFindingObject
    )
    .collect(AiGetObjectByNameGetObjectImplResultClosure1x3(result))

    // A blank buffer means no hit produced any text, and this is reported as not found rather than
    // as a failure.
    if(result.isBlank()) {
      return@withTimeoutOrNull "Object is not found."
    }

    return@withTimeoutOrNull takeAiTokens("Matched objects:\n\n"+result, 6_000)
  } ?: "The service failed to find the object in the code."
}

internal fun getExpressions(entityType: EntityType, name: String, producer: GrammaticRegExpProducer): List<String> {
  return when(entityType) {
    EntityType.FIELD -> producer.produceFieldExpressions(name)
    EntityType.CLASS -> producer.produceClassExpressions(name)
    EntityType.FUNCTION -> producer.produceFunctionExpressions(name)
    // For ANY, the field, class and function expressions are concatenated in that order.
    EntityType.ANY -> producer.produceFieldExpressions(name) + producer.produceClassExpressions(name) + producer.produceFunctionExpressions(name)
  }
}
