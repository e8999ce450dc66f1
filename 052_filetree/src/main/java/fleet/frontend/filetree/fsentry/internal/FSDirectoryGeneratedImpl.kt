/*
 * Backs each FSDirectory property with a database attribute. Every getter reads, and every setter
 * writes, the matching attribute from entitySchema through RTget and RTset, so no property value
 * is held in this object.
 */
package fleet.frontend.filetree.fsentry.internal

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset
import fleet.api.FileInfo
import fleet.api.IOError
import fleet.api.RpcResult
import kotlin.Pair
import kotlinx.collections.immutable.PersistentMap
import kotlinx.coroutines.sync.Mutex

/**
 * eid and initialized go straight to BaseEntity, and entitySchema supplies the attribute handles
 * that every accessor below uses.
 */
internal class FSDirectoryGeneratedImpl(
  eid: Int,
  initialized: Boolean,
  val entitySchema: FSDirectoryGeneratedSchema,
) : FSDirectory, BaseEntity(eid, FSDirectory::class, initialized) {
  override var hidden: Boolean
    get() = RTget(entitySchema.hiddenAttr)
    set(value) = RTset(entitySchema.hiddenAttr, value)
  /**
   * key has the same (Int, String) pair type as the keys of the fetchResult map.
   */
  override var key: Pair<Int, String>?
    get() = RTget(entitySchema.keyAttr)
    set(value) = RTset(entitySchema.keyAttr, value)
  override var name: String
    get() = RTget(entitySchema.nameAttr)
    set(value) = RTset(entitySchema.nameAttr, value)
  override var parent: FSDirectory?
    get() = RTget(entitySchema.parentAttr)
    set(value) = RTset(entitySchema.parentAttr, value)
  override var caseSensitivity: Boolean
    get() = RTget(entitySchema.caseSensitivityAttr)
    set(value) = RTset(entitySchema.caseSensitivityAttr, value)
  override var fetchRequest: FetchRequest?
    get() = RTget(entitySchema.fetchRequestAttr)
    set(value) = RTset(entitySchema.fetchRequestAttr, value)
  /**
   * This is a nullable RpcResult that holds either a map of entries keyed by (Int, String) pairs
   * or an IOError.
   */
  override var fetchResult: RpcResult<PersistentMap<Pair<Int, String>, FileInfo>, IOError>?
    get() = RTget(entitySchema.fetchResultAttr)
    set(value) = RTset(entitySchema.fetchResultAttr, value)
  override var mutex: Mutex
    get() = RTget(entitySchema.mutexAttr)
    set(value) = RTset(entitySchema.mutexAttr, value)
  override var singleChild: FSEntry?
    get() = RTget(entitySchema.singleChildAttr)
    set(value) = RTset(entitySchema.singleChildAttr, value)
}
