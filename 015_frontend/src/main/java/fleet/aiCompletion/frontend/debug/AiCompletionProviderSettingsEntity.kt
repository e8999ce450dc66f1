/*
 * Declares a database entity that holds debug settings for one completion provider. Each delegated
 * property reads the matching attribute, declared on the companion entity type, for the entity
 * identified by eid.
 */
package fleet.aiCompletion.frontend.debug

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags

import fleet.aiCompletion.frontend.AiCompletionProviderEntity

import kotlinx.serialization.builtins.serializer

data class AiCompletionProviderSettingsEntity(override val eid: EID) : Entity {
  val completionProvider: AiCompletionProviderEntity by completionProviderAttr
  val mockedCompletion: String? by mockedCompletionAttr
  val checkApplicability: Boolean by checkApplicabilityAttr
  /**
   * A nullable Boolean, so null (unset) is kept apart from an explicit false.
   */
  val useControlModel: Boolean? by useControlModelAttr
  val contextSettings: AiCompletionContextSettings? by contextSettingsAttr

  companion object : EntityType<AiCompletionProviderSettingsEntity>(AiCompletionProviderSettingsEntity::class, ::AiCompletionProviderSettingsEntity) {
    /**
     * Unique required reference: at most one settings entity can point at a given provider, and
     * CASCADE_DELETE_BY removes this settings entity when that provider entity is deleted.
     */
    val completionProviderAttr = requiredRef<AiCompletionProviderEntity>("completionProvider", RefFlags.UNIQUE, RefFlags.CASCADE_DELETE_BY)
    val mockedCompletionAttr = optionalValue("mockedCompletion", String.serializer())
    val checkApplicabilityAttr = requiredValue("checkApplicability", Boolean.serializer())
    val useControlModelAttr = optionalValue("useControlModel", Boolean.serializer())
    /**
     * Transient, so it takes no serializer, unlike the value attributes above.
     */
    val contextSettingsAttr = optionalTransient<AiCompletionContextSettings>("contextSettings")
  }
}
