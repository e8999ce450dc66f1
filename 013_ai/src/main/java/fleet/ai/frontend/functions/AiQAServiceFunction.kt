/*
 * Builds the "ask_documentation" function from the QA source setting. The function forwards the
 * model's question to callQa together with a data source and a document limit. The "fleet" setting
 * searches one source and returns at most 3 documents. The "fleet_kotlin" setting searches a wider
 * source and returns at most 10 documents. When the setting is disabled, no function is built.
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

/**
 * The same name appears in FUNCTIONS_TO_REPORT.
 */
const val callQAServiceFunctionName = "ask_documentation"
const val enableActionLookup = false

/**
 * Data source identifier passed to callQa for the fleet setting.
 */
private const val FLEET_DATA_SOURCE = "fleet-1.35"

private const val FLEET_KOTLIN_DATA_SOURCE = "fleet-1.35_kotlin-1.9.23_kotlin-mp-dev-1.6.10"

private val BASE_FLEET_FUNC_DESC = """
    Performs a search for an answer in the documentation of JetBrains Fleet IDE.
    This includes settings, concepts, functionalities, and features of JetBrains Fleet IDE.
    Returns snippets of the closest matches, which include summaries or excerpts from the documentation.
""".trimIndent()

private val BASE_FLEET_KOTLIN_FUNC_DESC = """
    Performs a search for an answer in the documentation of JetBrains Fleet IDE, Kotlin Multiplatform Technology, or Kotlin Programming Language.
    This includes settings, concepts, functionalities, and features of these technologies.
    Returns snippets of the closest matches, which include summaries or excerpts from the documentation.
""".trimIndent()

/**
 * Empty, so the prompts below add nothing beyond their base descriptions.
 */
private val ACTION_FUNC_DESC = ""


private val FLEET_PROMPT = """
    $BASE_FLEET_FUNC_DESC
    $ACTION_FUNC_DESC
""".trimIndent()

private val FLEET_KOTLIN_PROMPT = """
    $BASE_FLEET_KOTLIN_FUNC_DESC
    $ACTION_FUNC_DESC
""".trimIndent()

/**
 * Maximum number of documents callQa returns for each setting.
 */
private const val FleetMaxDocCount = 3
private const val FleetKotlinMaxDocCount = 10

fun callQAServiceFunction(client: SuspendableAPIGatewayClient,
                          aiChatEntity: AiChatEntity,
                          visibleMessage: ChatMessageEntity): AiFunction<*>? {
  // The setting is read on each call, so a changed source applies to the next function built.
  val qaSourceSettings = querySettingsKey(aiSettingQaSources)
  // Each setting maps to a data source, a document limit and a description, taken apart from one
  // Triple.
  val (dataSource, maxDocumentCount, description) = when (qaSourceSettings) {
    // Returning null means no documentation function is offered to the model.
    QAServiceSource.disabled -> return null
    QAServiceSource.fleet -> Triple(FLEET_DATA_SOURCE, FleetMaxDocCount, FLEET_PROMPT)
    QAServiceSource.fleet_kotlin -> Triple(FLEET_KOTLIN_DATA_SOURCE, FleetKotlinMaxDocCount, FLEET_KOTLIN_PROMPT)
  }
  // The lambda gets the parsed AiQAServiceArgs, and only its question goes to callQa.
  return AiFunction(callQAServiceFunctionName, description.trimIndent(), AiQAServiceArgs::class) {
    callQa(
      client,
      aiChatEntity,
      visibleMessage,
      it.question,
      dataSource,
      maxDocumentCount
    )
  }
}
