/*
 * Exposes a media-type-by-file-name detection entity's stored values as Kotlin properties. Each
 * getter reads, through RTget, the attribute whose id the schema object holds, then casts the
 * result. Each setter writes through RTset to the same attribute. The object keeps no values of
 * its own, only its entity id and that shared schema.
 */
package fleet.common.language

import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

import fleet.api.workspace.document.MediaType
import fleet.kernel.plugins.PluginInfo

/**
 * The entity id and the initialized flag pass straight to BaseEntity, and the schema supplies the
 * attribute ids that every property below uses.
 */
class MediaTypeFileNameDetectionSharedEntityGeneratedImpl(eid: kotlin.Int, initialized: kotlin.Boolean, val entitySchema: MediaTypeFileNameDetectionSharedEntityGeneratedSchema): com.jetbrains.rhizomedb.impl.BaseEntity(eid, MediaTypeFileNameDetectionSharedEntity::class, initialized), MediaTypeFileNameDetectionSharedEntity {
  override var uid: fleet.util.UID
    get() {
      return RTget(this, entitySchema.uidAttr) as fleet.util.UID
    }
    set(_value) {
      RTset(this, entitySchema.uidAttr, _value as Any)
    }

  override var pluginInfo: PluginInfo?
    get() {
      return RTget(this, entitySchema.pluginInfoAttr) as PluginInfo?
    }
    set(_value) {
      // pluginInfo is nullable, so the value is passed as it is, without the Any cast the other
      // setters use.
      RTset(this, entitySchema.pluginInfoAttr, _value)
    }

  override var fileNameMatcher: fleet.common.language.FileNameMatcher
    get() {
      return RTget(this, entitySchema.fileNameMatcherAttr) as fleet.common.language.FileNameMatcher
    }
    set(_value) {
      RTset(this, entitySchema.fileNameMatcherAttr, _value as Any)
    }

  override var mediaType: MediaType
    get() {
      return RTget(this, entitySchema.mediaTypeAttr) as MediaType
    }
    set(_value) {
      RTset(this, entitySchema.mediaTypeAttr, _value as Any)
    }

  override var priority: kotlin.Int
    get() {
      // priority comes back as a boxed value, and the cast to Int unboxes it.
      return RTget(this, entitySchema.priorityAttr) as Int
    }
    set(_value) {
      RTset(this, entitySchema.priorityAttr, _value as Any)
    }
}
