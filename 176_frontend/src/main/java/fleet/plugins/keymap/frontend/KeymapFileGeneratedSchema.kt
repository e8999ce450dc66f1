/*
 * Holds the KeymapFile attribute ids and, acting as the entity factory, builds each
 * KeymapFileGeneratedImpl with itself as the source of those ids.
 */
package fleet.plugins.keymap.frontend

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class KeymapFileGeneratedSchema(val changesAttr: Long, val keymapLoaderAttr: Long, val sourceAttr: Long) : EntityFactory {
  override fun create(thisEid: Int, initialized: Boolean): Entity = KeymapFileGeneratedImpl(thisEid, initialized, this)
}
