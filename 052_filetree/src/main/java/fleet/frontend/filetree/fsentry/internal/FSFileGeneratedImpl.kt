/*
 * Backs FSFile with stored attributes: each property reads and writes through RTget and RTset,
 * using an id from the schema it was built with.
 */
package fleet.frontend.filetree.fsentry.internal

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

internal class FSFileGeneratedImpl(
  eid: Int,
  initialized: Boolean,
  val entitySchema: FSFileGeneratedSchema,
) : BaseEntity(eid, FSFile::class, initialized), FSFile {
  override var parent: FSDirectory?
    get() = RTget(entitySchema.parentAttr) as FSDirectory?
    set(v) = RTset(entitySchema.parentAttr, v)

  /**
   * Generic types are erased, so this cast checks only for Pair; wrong element types fail later,
   * when they are used.
   */
  @Suppress("UNCHECKED_CAST")
  override var key: Pair<Int, String>?
    get() = RTget(entitySchema.keyAttr) as Pair<Int, String>?
    set(v) = RTset(entitySchema.keyAttr, v)

  override var name: String
    get() = RTget(entitySchema.nameAttr) as String
    set(v) = RTset(entitySchema.nameAttr, v)

  override var hidden: Boolean
    get() = RTget(entitySchema.hiddenAttr) as Boolean
    set(v) = RTset(entitySchema.hiddenAttr, v)
}
