/*
 * Backs KeymapFile entities with database storage. Each property reads or writes one attribute.
 * The attribute ids come from the KeymapFileGeneratedSchema given at construction, and that same
 * schema is what creates these objects.
 */
package fleet.plugins.keymap.frontend

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

import fleet.frontend.keymap.KeymapLoader
import fleet.frontend.keymap.KeymapSource

/**
 * thisEid and initialized go straight to BaseEntity, while entitySchema supplies the attribute ids
 * that every accessor uses.
 */
class KeymapFileGeneratedImpl(thisEid: Int, initialized: Boolean, val entitySchema: KeymapFileGeneratedSchema) : BaseEntity(thisEid, KeymapFile::class, initialized), KeymapFile{
  override var changes: List<KeymapChange>
    get() = RTget(this, entitySchema.changesAttr) as List<KeymapChange>
    set(changes) { RTset(this, entitySchema.changesAttr, changes) }
  override var keymapLoader: KeymapLoader
    get() = RTget(this, entitySchema.keymapLoaderAttr) as KeymapLoader
    set(keymapLoader) { RTset(this, entitySchema.keymapLoaderAttr, keymapLoader) }
  override var source: KeymapSource
    get() = RTget(this, entitySchema.sourceAttr) as KeymapSource
    set(source) { RTset(this, entitySchema.sourceAttr, source) }
}
