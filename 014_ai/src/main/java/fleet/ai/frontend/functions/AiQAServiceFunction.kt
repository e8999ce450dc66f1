/*
 * Builds the documentation-search AI function according to the QA-sources setting. The setting
 * picks a data source identifier, a maximum document count and a description. The returned
 * function passes the model's question, together with those values and the given client, chat and
 * visible message, to callQa.
 */
package fleet.ai.frontend.functions

import ai.grazie.api.gateway.client.SuspendableAPIGatewayClient
import fleet.ai.frontend.QAServiceSource
import fleet.ai.frontend.api.internal.AiChatEntity
import fleet.ai.frontend.api.internal.AiFunction
import fleet.ai.frontend.api.internal.ChatMessageEntity
import fleet.ai.frontend.callQa
import fleet.ai.frontend.settings.aiSettingQaSources
import fleet.common.settings.querySettingsKey

const val callQAServiceFunctionName = "ask-documentation"
const val enableActionLookup = false
@Suppress("PropertyName")
private val BASE_FLEET_FUNC_DESC =
  """Performs a search for an answer in the documentation of JetBrains Fleet IDE.
This includes settings, concepts, functionalities, and features of JetBrains Fleet IDE.
Returns snippets of the closest matches, which include summaries or excerpts from the documentation."""

@Suppress("PropertyName")
private val BASE_FLEET_KOTLIN_FUNC_DESC =
  """Performs a search for an answer in the documentation of JetBrains Fleet IDE, Kotlin Multiplatform Technology, or Kotlin Programming Language.
This includes settings, concepts, functionalities, and features of these technologies.
Returns snippets of the closest matches, which include summaries or excerpts from the documentation."""

private val ACTION_FUNC_DESC = ""

private val FLEET_PROMPT = """
    $BASE_FLEET_FUNC_DESC
    $ACTION_FUNC_DESC
""".trimIndent()

private val FLEET_KOTLIN_PROMPT = """
    $BASE_FLEET_KOTLIN_FUNC_DESC
    $ACTION_FUNC_DESC
""".trimIndent()

fun callQAServiceFunction(client: SuspendableAPIGatewayClient, aiChatEntity: AiChatEntity, visibleMessage: ChatMessageEntity): AiFunction<*>? {
  // The setting value must be a QAServiceSource; otherwise the checked cast throws
  // ClassCastException.
  val source = querySettingsKey(aiSettingQaSources) as QAServiceSource
  // The when covers all three sources. The disabled source yields no function at all, so callers
  // must handle null. For example, fleet_kotlin allows up to 10 documents per question, while
  // fleet allows 3.
  val (dataSource, maxDocuments, prompt) = when(source) {
    QAServiceSource.disabled -> return null
    QAServiceSource.fleet -> Triple(FLEET_DATA_SOURCE, FleetMaxDocCount, FLEET_PROMPT)
    QAServiceSource.fleet_kotlin -> Triple(FLEET_KOTLIN_DATA_SOURCE, FleetKotlinMaxDocCount, FLEET_KOTLIN_PROMPT)
  }
  // Each call creates a new function bound to this client, chat and message, and reads the setting
  // at that moment.
  return AiFunction(
    name = callQAServiceFunctionName,
    description = prompt.trimIndent(),
    argumentsClass = AiQAServiceArgs::class,
  ) { args ->
    callQa(client, aiChatEntity, visibleMessage, args.question, dataSource, maxDocuments)
  }
}

/**
 * These identifiers are handed to callQa; the combined one goes with the broader Kotlin
 * description.
 */
private const val FLEET_DATA_SOURCE = "fleet-1.35"
private const val FLEET_KOTLIN_DATA_SOURCE = "fleet-1.35_kotlin-1.9.23_kotlin-mp-dev-1.6.10"
/**
 * These are the upper bounds on documents requested per question for each source.
 */
private const val FleetMaxDocCount = 3
private const val FleetKotlinMaxDocCount = 10
