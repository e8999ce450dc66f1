package fleet.ai.common.prompts

import ai.grazie.model.llm.profile.LLMProfileID
import ai.grazie.model.llm.profile.OpenAIProfileIDs

/** The model that actions use now; follows the selected region once the holder exists. */
val actionModelId: LLMProfileID
  get() = ModelHolderEntity.singleOrNull()?.actionModelId ?: OpenAIProfileIDs.Chat.GPT4o

/** The cheaper model for light actions; follows the selected region once the holder exists. */
val cheapActionModelId: LLMProfileID
  get() = ModelHolderEntity.singleOrNull()?.cheapActionModelId ?: OpenAIProfileIDs.Chat.ChatGPT
