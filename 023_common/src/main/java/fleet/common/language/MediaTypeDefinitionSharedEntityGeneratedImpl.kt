/*
 * Exposes a MediaTypeDefinitionSharedEntity as a database entity. Every property getter reads
 * through RTget and every setter writes through RTset, each keyed by an attribute id stored in
 * entitySchema. Apart from that schema the class holds no field values, so the entity id and the
 * schema passed in decide what is read and written.
 */
package fleet.common.language

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

import fleet.api.workspace.document.LanguageId
import fleet.api.workspace.document.MediaType
import fleet.kernel.plugins.PluginInfo
import fleet.util.UID

/**
 * Instances are built by MediaTypeDefinitionSharedEntityGeneratedSchema.create, which passes
 * itself as entitySchema, so all entities of this type share one set of attribute ids.
 */
public class MediaTypeDefinitionSharedEntityGeneratedImpl(
  eid: Int,
  initialized: Boolean,
  public val entitySchema: MediaTypeDefinitionSharedEntityGeneratedSchema,
) : BaseEntity(eid, MediaTypeDefinitionSharedEntity::class, initialized),
  MediaTypeDefinitionSharedEntity {
  /**
   * uid and pluginInfo use attribute ids that the registrar found through DurableEntity::uid and
   * PluginAwareEntity::pluginInfo, not ids declared for this type.
   */
  public override var uid: UID
    get() = RTget<UID>(entity = this, attribute = entitySchema.uidAttr)
    set(value) {
      RTset(entity = this, attribute = entitySchema.uidAttr, value = value)
    }

  public override var pluginInfo: PluginInfo?
    get() = RTget<PluginInfo?>(entity = this, attribute = entitySchema.pluginInfoAttr)
    set(value) {
      RTset(entity = this, attribute = entitySchema.pluginInfoAttr, value = value)
    }

  public override var displayName: String?
    get() = RTget<String?>(entity = this, attribute = entitySchema.displayNameAttr)
    set(value) {
      RTset(entity = this, attribute = entitySchema.displayNameAttr, value = value)
    }

  public override var internal: Boolean
    get() = RTget<Boolean>(entity = this, attribute = entitySchema.internalAttr)
    set(value) {
      RTset(entity = this, attribute = entitySchema.internalAttr, value = value)
    }

  public override var languageId: LanguageId?
    get() = RTget<LanguageId?>(entity = this, attribute = entitySchema.languageIdAttr)
    set(value) {
      RTset(entity = this, attribute = entitySchema.languageIdAttr, value = value)
    }

  public override var mediaType: MediaType
    get() = RTget<MediaType>(entity = this, attribute = entitySchema.mediaTypeAttr)
    set(value) {
      RTset(entity = this, attribute = entitySchema.mediaTypeAttr, value = value)
    }

  public override var priority: Int
    get() = RTget<Int>(entity = this, attribute = entitySchema.priorityAttr)
    set(value) {
      RTset(entity = this, attribute = entitySchema.priorityAttr, value = value)
    }

  public override var settingsContextKey: String?
    get() = RTget<String?>(entity = this, attribute = entitySchema.settingsContextKeyAttr)
    set(value) {
      RTset(entity = this, attribute = entitySchema.settingsContextKeyAttr, value = value)
    }
}
