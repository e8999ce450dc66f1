/*
 * Exposes an AI function that returns the source text of a code entity found by name. It builds
 * per-language regular expressions for the requested entity kind and runs a workspace text search
 * capped at three matches. If nothing matches, it retries once with a related kind. Each hit is
 * passed to extractObjectText together with the kind that produced it. The texts are joined, cut
 * to a token budget, and the whole search is bounded by a 15-second timeout.
 */
package fleet.ai.frontend.functions

import fleet.ai.common.takeAiTokens
import fleet.ai.frontend.api.GrammaticRegExpProducer
import fleet.ai.frontend.api.internal.AiFunction
import fleet.common.DocumentService
import fleet.common.document.DocumentCodeProfileEntity
import fleet.frontend.editor.TextSearchQuery
import fleet.frontend.ui.gotoPanel.findEverywhere
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.onEmpty

/**
 * The description string is what the model reads when deciding to call the function, and
 * ::getObjectImpl runs with the parsed AiGetObjectArguments.
 */
private val getObject = AiFunction(
    "get-object",
    "Return code of certain entity/object/function by type and name of entity.\nCall this function if you information about some entity like function/object/class etc. in code sources.\nIt's recommended to call this function when user want to refactor, get information, etc. about something in code.",
    AiGetObjectArguments::class,
    ::getObjectImpl,
)

fun getGetObject(): AiFunction<AiGetObjectArguments> = getObject

private fun getExpressions(entityType: EntityType, name: String, producer: GrammaticRegExpProducer): List<String> {
    return when (entityType) {
        EntityType.FIELD -> producer.produceFieldExpressions(name)
        EntityType.CLASS -> producer.produceClassExpressions(name)
        EntityType.FUNCTION -> producer.produceFunctionExpressions(name)
        // ANY concatenates the field, class and function patterns, so a single search can match
        // all three kinds.
        EntityType.ANY -> producer.produceFieldExpressions(name) +
                          producer.produceClassExpressions(name) +
                          producer.produceFunctionExpressions(name)
    }
}

@OptIn(ExperimentalCoroutinesApi::class)
private suspend fun getObjectImpl(args: AiGetObjectArguments): String {
    // On timeout, withTimeoutOrNull yields null and the elvis operator returns the failure message
    // instead.
    return withTimeoutOrNull(15000L) {
        // Only languages named on some document code profile contribute patterns, and profiles
        // with a null languageId are skipped. The patterns are then joined with "|" so one regex
        // covers every language.
        val languagesOfEntities = DocumentCodeProfileEntity.all().mapNotNull { it.languageId }.toSet()
        val regExpressionFunction: (EntityType) -> String = { entityType ->
            languagesOfEntities.flatMap { language ->
                getExpressions(entityType, args.name, GrammaticRegExpProducer.forLanguage(language))
            }.joinToString("|")
        }
        // This is a var because onEmpty reassigns it before emitting the fallback results, so
        // mapNotNull extracts with the kind that actually matched.
        var typeOfFindingObject = args.entityType
        var output = StringBuilder()
        val ds = DocumentService.workspaceDocumentService()
        findEverywhere(
            query = TextSearchQuery(
                query = regExpressionFunction(typeOfFindingObject),
                isRegex = true,
                useSmartCase = false,
                maxLimit = 3
            )
        ).onEmpty {
            // Nothing matched: retry the search with a related entity type
            when (typeOfFindingObject) {
                // FUNCTION and CLASS fall back to each other, ANY narrows to CLASS, and FIELD gets
                // no retry. The retry happens at most once, because onEmpty applies only to the
                // first flow.
                EntityType.FUNCTION -> {
                    typeOfFindingObject = EntityType.CLASS
                    emitAll(findEverywhere(query = TextSearchQuery(query = regExpressionFunction(EntityType.CLASS), isRegex = true, useSmartCase = false, maxLimit = 3)))
                }
                EntityType.CLASS -> {
                    typeOfFindingObject = EntityType.FUNCTION
                    emitAll(findEverywhere(query = TextSearchQuery(query = regExpressionFunction(EntityType.FUNCTION), isRegex = true, useSmartCase = false, maxLimit = 3)))
                }
                EntityType.ANY -> {
                    typeOfFindingObject = EntityType.CLASS
                    emitAll(findEverywhere(query = TextSearchQuery(query = regExpressionFunction(EntityType.CLASS), isRegex = true, useSmartCase = false, maxLimit = 3)))
                }
                else -> Unit
            }
        }
            .mapNotNull { match -> extractObjectText(ds, match, typeOfFindingObject) }
            .collect { text -> output.appendLine(text) }
        // Output is blank both when nothing matched and when every match gave null from
        // extractObjectText.
        if (output.isBlank()) return@withTimeoutOrNull "Object is not found."

        val result = output.toString()

        // The labelled text goes to takeAiTokens with a budget of 6000, and its return value
        // becomes the reply.
        takeAiTokens("Matched objects:\n\n$result", 6000)
    } ?: "The service failed to find the object in the code."
}
