/*
 * Describes a media type definition as a shared database entity. The interface exposes its
 * properties, and the companion Mixin declares the matching stored attributes with their
 * serializers. It indexes mediaType, settingsContextKey and languageId so entities can be looked
 * up by them.
 */
package fleet.common.language

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Indexed
import com.jetbrains.rhizomedb.Indexing
import com.jetbrains.rhizomedb.Mixin
import com.jetbrains.rhizomedb.Presentable

import fleet.api.workspace.document.LanguageId
import fleet.api.workspace.document.MediaType
import fleet.kernel.SharedEntity
import fleet.kernel.plugins.PluginAwareEntity

import kotlin.reflect.KClass
import kotlinx.serialization.builtins.serializer

interface MediaTypeDefinitionSharedEntity : SharedEntity, Presentable, PluginAwareEntity {
  @Indexed
  var mediaType: MediaType

  var displayName: String?

  @Indexed
  var settingsContextKey: String?

  @Indexed
  var languageId: LanguageId?

  var internal: Boolean

  var priority: Int

  /**
   * Several parent interfaces supply entityClass, so the override must pick one; it takes the
   * SharedEntity definition.
   */
  override val entityClass: KClass<out Entity>
    get() = super<SharedEntity>.entityClass

  override val presentableText: String
    get() = mediaType.presentation()

  companion object : Mixin<MediaTypeDefinitionSharedEntity>("fleet.common.language.MediaTypeDefinitionSharedEntity", null) {
    val mediaTypeAttr = requiredValue("mediaType", MediaType.serializer(), Indexing.INDEXED)
    val displayNameAttr = optionalValue("displayName", String.serializer())
    // Optional attributes may be absent, which is why the matching properties are nullable, while
    // the required ones below must be set on every entity.
    val settingsContextKeyAttr = optionalValue("settingsContextKey", String.serializer(), Indexing.INDEXED)
    val languageIdAttr = optionalValue("languageId", LanguageId.serializer(), Indexing.INDEXED)
    val internalAttr = requiredValue("internal", Boolean.serializer())
    val priorityAttr = requiredValue("priority", Int.serializer())
  }
}
