/*
 * Writes the region's action model ids into the ModelHolderEntity within a database change. It
 * creates the entity when none exists and otherwise updates the existing one, so readers keep
 * finding a single holder.
 */
package fleet.ai.common.prompts

import ai.grazie.model.llm.profile.AlibabaProfileIDs
import ai.grazie.model.llm.profile.OpenAIProfileIDs

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.EntityBuilder

import fleet.dock.connectors.region.Region
import fleet.dock.connectors.region.Regions

internal class ActionsConstantsRegisterModelHolderWorkerClosure1x2x1(private val region: Region) : (ChangeScope) -> Unit {
  override fun invoke(change: ChangeScope) {
    // the China region uses Qwen for both regular and cheap actions
    val builder = EntityBuilder<ModelHolderEntity> { builder ->
      builder[ModelHolderEntity.actionModelId] = if (region == Regions.china) AlibabaProfileIDs.Chat.QwenMax else OpenAIProfileIDs.Chat.GPT4o
      // For the china region the cheap id equals the regular id.
      builder[ModelHolderEntity.cheapActionModelId] = if (region == Regions.china) AlibabaProfileIDs.Chat.QwenMax else OpenAIProfileIDs.Chat.GPT4oMini
    }
    // Checking before calling new keeps a second holder from being created on later region
    // changes.
    val entity = ModelHolderEntity.singleOrNull()
    if (entity == null) {
      change.new(ModelHolderEntity, builder)
    }
    else {
      change.update(entity, builder)
    }
  }
}
