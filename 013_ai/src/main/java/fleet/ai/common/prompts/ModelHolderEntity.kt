/*
 * Holds two LLM profile ids, a main action model and a cheaper one, as a rhizomedb entity. The ids
 * are read through property delegation from attributes declared on the companion.
 */
package fleet.ai.common.prompts

import ai.grazie.model.llm.profile.LLMProfileID
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType

internal data class ModelHolderEntity(override val eid: EID) : Entity {
  val actionModelId: LLMProfileID by ActionModelId
  val cheapActionModelId: LLMProfileID by CheapActionModelId

  companion object : EntityType<ModelHolderEntity>(ModelHolderEntity::class, ::ModelHolderEntity) {
    val ActionModelId = requiredTransient<LLMProfileID>("actionsModelId")
    val CheapActionModelId = requiredTransient<LLMProfileID>("actionsCheapModelId")

    /**
     * Without JvmName these getters would share the JVM signature `getActionModelId` with the
     * `ActionModelId` property's getter and clash.
     */
    @get:JvmName("actionModelIdAttr") val actionModelId get() = ActionModelId
    @get:JvmName("cheapActionModelIdAttr") val cheapActionModelId get() = CheapActionModelId
  }
}
