/*
 * Backs the pattern-based matcher entity with database attributes. Every property reads from or
 * writes to the attribute whose id its schema object holds, and casts the value on the way out.
 */
package fleet.common.language

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

import fleet.api.workspace.document.MediaType
import fleet.kernel.plugins.PluginInfo
import fleet.util.serialization.SerializableRegex

class PatternBasedFileNameMatcherEntityGeneratedImpl(eid: kotlin.Int, initialized: kotlin.Boolean, val entitySchema: PatternBasedFileNameMatcherEntityGeneratedSchema) : BaseEntity(eid, PatternBasedFileNameMatcherEntity::class, initialized), PatternBasedFileNameMatcherEntity {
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
      // pluginInfo is nullable, so the value is passed without the Any cast used elsewhere.
      RTset(this, entitySchema.pluginInfoAttr, _value)
    }

  override var mediaTypes: List<MediaType>
    get() {
      // The cast checks only that the stored value is a List. Element types are erased, so a wrong
      // element type would surface later, where an element is used as a MediaType.
      return RTget(this, entitySchema.mediaTypesAttr) as List<MediaType>
    }
    set(_value) {
      RTset(this, entitySchema.mediaTypesAttr, _value as Any)
    }

  override var pattern: SerializableRegex
    get() {
      return RTget(this, entitySchema.patternAttr) as SerializableRegex
    }
    set(_value) {
      RTset(this, entitySchema.patternAttr, _value as Any)
    }
}
