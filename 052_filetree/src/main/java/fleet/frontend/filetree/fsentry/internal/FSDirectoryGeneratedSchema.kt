/*
 * Holds the nine FSDirectory attribute ids and creates entity instances that read and write
 * through those ids.
 */
package fleet.frontend.filetree.fsentry.internal

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class FSDirectoryGeneratedSchema(val hiddenAttr: Long, val keyAttr: Long, val nameAttr: Long, val parentAttr: Long, val caseSensitivityAttr: Long, val fetchRequestAttr: Long, val fetchResultAttr: Long, val mutexAttr: Long, val singleChildAttr: Long) : EntityFactory {
  /**
   * Passes itself as entitySchema, so every created FSDirectoryGeneratedImpl shares these ids.
   */
  override fun create(eid: Int, initialized: Boolean): Entity {
    return FSDirectoryGeneratedImpl(eid, initialized, entitySchema = this)
  }
}
