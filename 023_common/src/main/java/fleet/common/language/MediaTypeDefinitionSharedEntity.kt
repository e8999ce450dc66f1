package fleet.common.language

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Indexed
import com.jetbrains.rhizomedb.Presentable

import fleet.api.workspace.document.LanguageId
import fleet.api.workspace.document.MediaType
import fleet.kernel.SharedEntity
import fleet.kernel.plugins.PluginAwareEntity

import kotlin.reflect.KClass

/**
 * Shared entity describing one media type; mediaType, settingsContextKey and languageId are
 * indexed for lookup, while displayName may be null.
 */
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

  override val entityClass: KClass<out Entity>
    get() = super.entityClass

  /**
   * Presentation always comes from mediaType, not displayName, so a null displayName still yields
   * text.
   */
  override val presentableText: String
    get() = mediaType.presentation()
}
