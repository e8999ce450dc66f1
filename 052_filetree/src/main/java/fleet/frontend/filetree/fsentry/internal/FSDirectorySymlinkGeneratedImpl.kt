/*
 * Implements FSDirectorySymlink as a rhizomedb entity whose ten properties hold no state of their
 * own. Each getter and setter forwards to RTget or RTset with this entity and an attribute id from
 * entitySchema, so the values live in the database, keyed by entity and attribute.
 */
package fleet.frontend.filetree.fsentry.internal

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset
import fleet.api.FileInfo
import fleet.api.IOError
import fleet.api.RpcResult
import kotlinx.collections.immutable.PersistentMap
import kotlinx.coroutines.sync.Mutex

/**
 * eid and initialized go to BaseEntity together with FSDirectorySymlink::class; entitySchema
 * supplies every attribute id used below.
 */
class FSDirectorySymlinkGeneratedImpl(eid: Int, initialized: Boolean, val entitySchema: FSDirectorySymlinkGeneratedSchema) : BaseEntity(eid, FSDirectorySymlink::class, initialized), FSDirectorySymlink {
  /**
   * A cast to a non-null type such as Boolean throws if RTget yields null.
   */
  override var hidden: Boolean
    get() = RTget(this, entitySchema.hiddenAttr) as Boolean
    set(value) = RTset(this, entitySchema.hiddenAttr, value)

  /**
   * At runtime, generic casts check only the outer class; the Int and String type arguments are
   * not verified.
   */
  override var key: Pair<Int, String>?
    get() = RTget(this, entitySchema.keyAttr) as Pair<Int, String>?
    set(value) = RTset(this, entitySchema.keyAttr, value)

  override var name: String
    get() = RTget(this, entitySchema.nameAttr) as String
    set(value) = RTset(this, entitySchema.nameAttr, value)

  override var parent: FSDirectory?
    get() = RTget(this, entitySchema.parentAttr) as FSDirectory?
    set(value) = RTset(this, entitySchema.parentAttr, value)

  override var caseSensitivity: Boolean
    get() = RTget(this, entitySchema.caseSensitivityAttr) as Boolean
    set(value) = RTset(this, entitySchema.caseSensitivityAttr, value)

  override var fetchRequest: FetchRequest?
    get() = RTget(this, entitySchema.fetchRequestAttr) as FetchRequest?
    set(value) = RTset(this, entitySchema.fetchRequestAttr, value)

  override var fetchResult: RpcResult<PersistentMap<Pair<Int, String>, FileInfo>, IOError>?
    get() = RTget(this, entitySchema.fetchResultAttr) as RpcResult<PersistentMap<Pair<Int, String>, FileInfo>, IOError>?
    set(value) = RTset(this, entitySchema.fetchResultAttr, value)

  /**
   * The Mutex is kept as an attribute value like the others, so each read returns whatever object
   * was last set for this entity.
   */
  override var mutex: Mutex
    get() = RTget(this, entitySchema.mutexAttr) as Mutex
    set(value) = RTset(this, entitySchema.mutexAttr, value)

  override var singleChild: FSEntry?
    get() = RTget(this, entitySchema.singleChildAttr) as FSEntry?
    set(value) = RTset(this, entitySchema.singleChildAttr, value)

  /**
   * target comes from FSSymlink and reads targetAttr, which FSDirectorySymlinkGeneratedSchema
   * holds alongside the FSDirectory ids.
   */
  override var target: FSEntry?
    get() = RTget(this, entitySchema.targetAttr) as FSEntry?
    set(value) = RTset(this, entitySchema.targetAttr, value)
}
