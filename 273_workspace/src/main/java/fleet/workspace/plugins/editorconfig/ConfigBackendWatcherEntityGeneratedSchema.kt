/*
 * Serves as the entity factory: each eid gets an implementation that keeps this schema, so its
 * accessors know the attribute id.
 */
package fleet.workspace.plugins.editorconfig

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class ConfigBackendWatcherEntityGeneratedSchema(val filePathSuffixAttr: Long) : EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity {
    return ConfigBackendWatcherEntityGeneratedImpl(eid, initialized, this)
  }
}
