/*
 * Describes a media type as a durable database entity: each property reads its value through an
 * attribute declared in the companion object, for the entity with this eid.
 */
package fleet.common.language

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Indexing
import com.jetbrains.rhizomedb.Presentable

import fleet.api.workspace.document.LanguageId
import fleet.api.workspace.document.MediaType
import fleet.kernel.DurableEntityType
import fleet.kernel.plugins.PluginAwareEntity

import kotlinx.serialization.builtins.serializer

data class MediaTypeDefinitionSharedEntity(override val eid: Int) : Presentable, PluginAwareEntity, Entity {
  val mediaType: MediaType by MediaTypeAttr
  val displayName: String? by DisplayNameAttr
  val settingsContextKey: String? by SettingsContextKeyAttr
  val languageId: LanguageId? by LanguageIdAttr
  val internal: Boolean by InternalAttr
  val priority: Int by PriorityAttr
  /**
   * Derived on each read from the media type, so it needs no stored attribute of its own.
   */
  override val presentableText: String
    get() = mediaType.presentation()

  companion object : DurableEntityType<MediaTypeDefinitionSharedEntity>(MediaTypeDefinitionSharedEntity::class, ::MediaTypeDefinitionSharedEntity, PluginAwareEntity) {
    // The required attributes back the non-null properties, and the optional ones back the
    // nullable displayName, settingsContextKey and languageId.
    val MediaTypeAttr = requiredValue("mediaType", MediaType.serializer(), Indexing.INDEXED)

    val DisplayNameAttr = optionalValue("displayName", String.serializer())

    // Marked INDEXED, like mediaType and languageId, while displayName, internal and priority are
    // not.
    val SettingsContextKeyAttr = optionalValue("settingsContextKey", String.serializer(), Indexing.INDEXED)

    val LanguageIdAttr = optionalValue("languageId", LanguageId.serializer(), Indexing.INDEXED)

    val InternalAttr = requiredValue("internal", Boolean.serializer())

    val PriorityAttr = requiredValue("priority", Int.serializer())

  }

}
