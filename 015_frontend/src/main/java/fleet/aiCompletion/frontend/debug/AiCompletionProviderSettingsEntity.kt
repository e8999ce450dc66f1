package fleet.aiCompletion.frontend.debug

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags

import fleet.aiCompletion.frontend.AiCompletionProviderEntity

import kotlinx.serialization.builtins.serializer

data class AiCompletionProviderSettingsEntity(override val eid: EID) : Entity {
  val completionProvider: AiCompletionProviderEntity by CompletionProviderAttr
  /**
   * Null means no mocked completion is set.
   */
  val mockedCompletion: String? by MockedCompletionAttr
  val checkApplicability: Boolean by CheckApplicabilityAttr
  /**
   * Null leaves the choice unset rather than forcing true or false.
   */
  val useControlModel: Boolean? by UseControlModelAttr
  val contextSettings: AiCompletionContextSettings? by ContextSettingsAttr

  companion object : EntityType<AiCompletionProviderSettingsEntity>(AiCompletionProviderSettingsEntity::class, ::AiCompletionProviderSettingsEntity) {
    /**
     * UNIQUE allows at most one settings entity per provider, and CASCADE_DELETE_BY removes these
     * settings when the provider entity is deleted.
     */
    val CompletionProviderAttr = requiredRef<AiCompletionProviderEntity>("completionProvider", RefFlags.UNIQUE, RefFlags.CASCADE_DELETE_BY)
    val MockedCompletionAttr = optionalValue("mockedCompletion", String.serializer())
    val CheckApplicabilityAttr = requiredValue("checkApplicability", Boolean.serializer())
    val UseControlModelAttr = optionalValue("useControlModel", Boolean.serializer())
    /**
     * Transient, so context settings are kept only in memory and need no serializer, unlike the
     * other attributes.
     */
    val ContextSettingsAttr = optionalTransient<AiCompletionContextSettings>("contextSettings")
  }
}
