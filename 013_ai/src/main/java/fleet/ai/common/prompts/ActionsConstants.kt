/*
 * Keeps the action model ids in a database entity that follows the selected region, and reads them
 * with fixed fallbacks. A worker maps each selected region id to a region and, inside a change,
 * writes both ids into the single ModelHolderEntity, creating it if absent. The getters read that
 * entity and use the defaults until the worker has written it.
 */
package fleet.ai.common.prompts

import ai.grazie.model.llm.profile.AlibabaProfileIDs
import ai.grazie.model.llm.profile.LLMProfileID
import ai.grazie.model.llm.profile.OpenAIProfileIDs
import com.jetbrains.rhizomedb.EntityBuilder
import fleet.common.region.regionSettings
import fleet.dock.connectors.region.Regions
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.worker
import fleet.util.logging.KLoggers
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

internal val logger by lazy { KLoggers.logger { } }

const val actionsCoefficientOverSelection: Double = 0.6
const val actionsCoefficientUnderSelection: Double = 0.4
const val actionsAnswerTokens: Int = 200

@Deprecated(
  "Use ActionModelId istead. This one is left only for preventing merge conflicts.",
  replaceWith = ReplaceWith("ActionModelId", "fleet.ai.common.prompts.ActionModelId")
)
/**
 * Each read goes through getActionModelId, so the value tracks the entity rather than being fixed
 * once.
 */
val actionsSmartLlmModel: LLMProfileID
  get() = getActionModelId()
@Deprecated(
  "Use CheapActionModelId istead. This one is left only for preventing merge conflicts.",
  replaceWith = ReplaceWith("CheapActionModelId", "fleet.ai.common.prompts.CheapActionModelId")
)
val actionsCheapLlmModel: LLMProfileID
  get() = getCheapActionModelId()

fun getActionModelId(): LLMProfileID {
  // singleOrNull gives null when no holder exists yet, for example before the worker's first
  // change, so the default is returned.
  return ModelHolderEntity.singleOrNull()?.actionModelId ?: defaultActionModelId
}

fun getCheapActionModelId(): LLMProfileID {
  return ModelHolderEntity.singleOrNull()?.cheapActionModelId ?: defaultCheapActionModelId
}

/**
 * These match the ids the worker writes for regions other than China, so reads outside China agree
 * before and after the first write.
 */
private val defaultActionModelId
  get() = OpenAIProfileIDs.Chat.GPT4o
private val defaultCheapActionModelId
  get() = OpenAIProfileIDs.Chat.ChatGPT


fun ContributionScope.registerModelHolderWorker() {
    registerModelLoggingWorker()
    worker {
        val region = currentCoroutineContext().regionSettings.selectedRegionId.map(Regions::fromExternalId)
        // collectLatest cancels the work for an earlier region if a newer one arrives before it
        // finishes.
        region.collectLatest { reg ->
            change {
                val changes = EntityBuilder { builder ->
                    builder.set(ModelHolderEntity.ActionModelId, if (reg == Regions.china) AlibabaProfileIDs.Chat.QwenMax else OpenAIProfileIDs.Chat.GPT4o)
                    builder.set(ModelHolderEntity.CheapActionModelId, if (reg == Regions.china) AlibabaProfileIDs.Chat.QwenMax else OpenAIProfileIDs.Chat.ChatGPT)
                }
                // Updating an existing holder rather than always adding one keeps a single entity,
                // which singleOrNull in the getters relies on.
                val holder = ModelHolderEntity.singleOrNull()
                if (holder == null) {
                    new(ModelHolderEntity, changes)
                } else {
                    holder.update(changes)
                }
            }
        }
    }

}

private fun ContributionScope.registerModelLoggingWorker() {
    worker {
        // Both blocks run as concurrent child coroutines of the worker.
        launch(block = ActionsConstantsRegisterModelLoggingWorkerClosure1x1())
        launch(block = ActionsConstantsRegisterModelLoggingWorkerClosure1x2())
    }
}
