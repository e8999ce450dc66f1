/*
 * Supplies the model profile ids that actions use and sets up workers that keep them current. The
 * getters read the single ModelHolderEntity and fall back to fixed default profiles when no such
 * entity exists. registerModelHolderWorker starts the logging workers first and then a worker that
 * reads the selected region and collects a flow built from it. The constants set token budgets for
 * action requests.
 */
package fleet.ai.common.prompts

import ai.grazie.model.llm.profile.LLMProfileID
import ai.grazie.model.llm.profile.OpenAIProfileIDs

import fleet.common.region.getRegionSettings
import fleet.dock.connectors.region.Regions
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.worker
import fleet.util.logging.KLogger

import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

private val logger: KLogger by lazy(ActionsConstantsLoggerClosure2)

/**
 * Tokens held back for the model's answer; askAboutCodeChatCommand subtracts them from the context
 * window before trimming the code.
 */
const val actionsAnswerTokens = 200
const val actionsCoefficientUnderSelection = 0.4
const val actionsCoefficientOverSelection = 0.6

fun getActionModelId(): LLMProfileID {
  // singleOrNull yields null when no holder entity exists yet, so the default profile is returned.
  val modelHolderEntity = ModelHolderEntity.singleOrNull()
  return modelHolderEntity?.actionModelId ?: getDefaultActionModelId()
}

fun getCheapActionModelId(): LLMProfileID {
  val modelHolderEntity = ModelHolderEntity.singleOrNull()
  return modelHolderEntity?.cheapActionModelId ?: getDefaultCheapActionModelId()
}
private fun getDefaultActionModelId(): LLMProfileID = OpenAIProfileIDs.Chat.GPT4o
private fun getDefaultCheapActionModelId(): LLMProfileID = OpenAIProfileIDs.Chat.GPT4oMini

fun ContributionScope.registerModelHolderWorker() {
  registerModelLoggingWorker()
  worker {
    // model ids are updated each time the selected region changes
    val selectedRegion = getRegionSettings(currentCoroutineContext()).selectedRegionId
    // collectLatest cancels the collector block still running for an earlier value when a new one
    // arrives, so only the latest value is fully handled.
    ActionsConstantsRegisterModelHolderWorkerInvokeSuspendInlinedMapClosure1x1(selectedRegion, Regions)
      .collectLatest(ActionsConstantsRegisterModelHolderWorkerClosure1x2())
  }
}

private fun ContributionScope.registerModelLoggingWorker() {
  worker {
    // Both blocks are launched as concurrent children of the worker's coroutine scope.
    launch(block = ActionsConstantsRegisterModelLoggingWorkerClosure1x1())
    launch(block = ActionsConstantsRegisterModelLoggingWorkerClosure1x2())
  }
}
