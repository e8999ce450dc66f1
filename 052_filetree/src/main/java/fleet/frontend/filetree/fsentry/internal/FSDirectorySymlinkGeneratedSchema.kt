/*
 * Keeps the attribute ids of a directory symlink and builds entity objects that read them.
 */
package fleet.frontend.filetree.fsentry.internal

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

/**
 * All ids are Long and positional, so swapping two arguments would not be caught by the types.
 */
class FSDirectorySymlinkGeneratedSchema(val hiddenAttr: Long, val keyAttr: Long, val nameAttr: Long, val parentAttr: Long, val caseSensitivityAttr: Long, val fetchRequestAttr: Long, val fetchResultAttr: Long, val mutexAttr: Long, val singleChildAttr: Long, val targetAttr: Long) : EntityFactory {
  override fun create(eid: Int, initialized: Boolean) : Entity {
    return FSDirectorySymlinkGeneratedImpl(eid, initialized, this)
  }
}
