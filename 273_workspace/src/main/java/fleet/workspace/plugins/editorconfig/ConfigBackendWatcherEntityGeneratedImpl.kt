/*
 * Backs the watcher's filePathSuffix property with the database: reads and writes pass the
 * attribute id from the schema object given at construction.
 */
package fleet.workspace.plugins.editorconfig

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

import fleet.common.fs.Pattern

class ConfigBackendWatcherEntityGeneratedImpl(eid: Int, initialized: Boolean, val entitySchema: ConfigBackendWatcherEntityGeneratedSchema) : BaseEntity(eid, ConfigBackendWatcherEntity::class, initialized), ConfigBackendWatcherEntity {
  override var filePathSuffix: List<Pattern>
    get() {
      // The stored value is cast unchecked to a list of patterns.
      return RTget(this, entitySchema.filePathSuffixAttr) as List<Pattern>
    }
    set(value) {
      RTset(this, entitySchema.filePathSuffixAttr, value)
    }
}
