package fleet.aiCompletion.frontend.code

import ai.grazie.api.gateway.client.SuspendableAPIGatewayClient
import ai.grazie.code.features.common.completion.context.strategy.ContextCollectionStrategy
import ai.grazie.code.features.completion.tasks.AiCompletionTask
import ai.grazie.model.task.data.TaskStreamText
import ai.grazie.model.task.exec.TaskCall
import ai.grazie.utils.text
import fleet.aiCompletion.frontend.AiCompletionData
import fleet.aiCompletion.frontend.AiCompletionProvider
import fleet.aiCompletion.frontend.AiCompletionReports
import fleet.aiCompletion.frontend.AiCompletionReports.CompletionFunnelStage
import fleet.aiCompletion.frontend.AiCompletionSuggestion
import fleet.aiCompletion.frontend.processing.DefaultAiCompletionMatching
import fleet.aiCompletion.frontend.processing.DefaultAiCompletionMatching.toAiCompletionSuggestion
import fleet.aiCompletion.frontend.reportEmptyCompletion
import fleet.api.ProtocolPath
import fleet.util.async.catching
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import fleet.util.openmap.BoundedOpenMap
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.toList

private val logger: KLogger by lazy { KLoggers.logger(OneLineAiCompletionCodeEngineTaskProvider::class) }

/**
 * A provider of one-line completions whose request is built by a task of the code engine: a subclass
 * gives the task for the file at the caret, the strategy that collects the context sent along with it,
 * and the names of the strategies a user can choose from.
 */
abstract class OneLineAiCompletionCodeEngineTaskProvider : AiCompletionProvider {

  /** The task that builds the request for the file of [data], or null when it cannot be completed. */
  abstract suspend fun aiCompletionTask(data: BoundedOpenMap<AiCompletionData, Any?>): AiCompletionTask<ProtocolPath>?

  /** How the context of the request is collected, or null to send none. */
  abstract suspend fun contextCollectionStrategy(data: BoundedOpenMap<AiCompletionData, Any?>): ContextCollectionStrategy<ProtocolPath>?

  /** The names of the context strategies of this provider; the first one is the default. */
  abstract override fun getContextStrategies(): List<String>

  /** The strategy chosen in the provider settings, or the first one of [getContextStrategies]. */
  override fun currentContextStrategy(): String = super.currentContextStrategy() ?: getContextStrategies().first()

  override suspend fun complete(client: SuspendableAPIGatewayClient, data: BoundedOpenMap<AiCompletionData, Any?>): AiCompletionSuggestion? {
    val file = data[AiCompletionData.FileAddress] ?: return null
    val offset = data[AiCompletionData.DocumentOffset] ?: return null
    val task = aiCompletionTask(data) ?: return null
    val strategy = currentContextStrategy()
    val context = contextCollectionStrategy(data)?.collect(file.path, offset) ?: emptyFlow()
    val params = task.prepareParams(file.path, offset, context) ?: return null

    val completionContext = data[AiCompletionData.CompletionContext]
    val languageId = data[AiCompletionData.FusLanguageID] ?: data[AiCompletionData.LanguageId]
    val abExperimentId = data[AiCompletionData.ABExperimentId]
    val abBucketId = data[AiCompletionData.ABBucketId]
    val abHashId = data[AiCompletionData.ABHashId]
    fun logStage(stage: CompletionFunnelStage) = AiCompletionReports.logCompletionStage(
      AiCompletionReports.CompletionProvider.Grazie, strategy, AiCompletionReports.CompletionType.SingleLine,
      languageId, stage, abExperimentId, abBucketId, abHashId
    )

    // A mocked response, set from the debug view, stands in for the answer of the service.
    val rawCompletion = data[AiCompletionData.MockedResponse] ?: run {
      logStage(CompletionFunnelStage.REQUESTED)
      val response = catching {
        client.tasksWithStreamData().execute(TaskCall(task.taskID, params))
          .toList()
          .filterIsInstance<TaskStreamText>()
          .text { it.content }
      }
      response.exceptionOrNull()?.let { logger.warn(it) { "'$name' completion request failed" } }
      response.getOrNull() ?: return null
    }
    logStage(CompletionFunnelStage.RESPONSE_OK)
    if (rawCompletion.isBlank()) {
      completionContext?.let { reportEmptyCompletion(it, AiCompletionReports.CompletionProvider.Grazie, languageId, params.toString(), rawCompletion) }
      return null
    }
    logStage(CompletionFunnelStage.RESPONSE_NON_EMPTY)

    // One line only: whatever the model says after the first line break is dropped.
    val completion = DefaultAiCompletionMatching.postProcess(rawCompletion, data)?.lineSequence()?.first()?.takeIf { it.isNotBlank() }
    if (completion == null) {
      completionContext?.let { reportEmptyCompletion(it, AiCompletionReports.CompletionProvider.Grazie, languageId, params.toString(), rawCompletion) }
      return null
    }
    logStage(CompletionFunnelStage.COMPLETION_NON_EMPTY)
    val request = AiCompletionReports.UserRequestData(
      context = completionContext ?: return null,
      provider = AiCompletionReports.CompletionProvider.Grazie,
      strategy = strategy,
      completionType = AiCompletionReports.CompletionType.SingleLine,
      languageId = languageId,
      request = params.toString(),
      rawResponse = rawCompletion,
      abExperimentId = abExperimentId,
      abBucketId = abBucketId,
      abHashId = abHashId,
    )
    return (request to completion).toAiCompletionSuggestion(data)
  }

  override fun update(data: BoundedOpenMap<AiCompletionData, Any?>, completion: AiCompletionSuggestion): AiCompletionSuggestion? =
    DefaultAiCompletionMatching.update(data, completion)
}
