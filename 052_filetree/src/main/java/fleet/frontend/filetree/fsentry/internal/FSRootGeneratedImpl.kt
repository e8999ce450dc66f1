/*
 * Implements FSRoot as a thin view over database attributes. Each property getter calls RTget with
 * the attribute id from the schema and casts the stored value, and each setter calls RTset with
 * that same id. Besides the FSEntry properties and its own host and root, it exposes directory
 * properties: case sensitivity, a fetch request and its result, a mutex and a single child.
 */
package fleet.frontend.filetree.fsentry.internal

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset
import fleet.api.FileInfo
import fleet.api.HostId
import fleet.api.IOError
import fleet.api.Root
import fleet.api.RpcResult
import kotlinx.collections.immutable.PersistentMap
import kotlinx.coroutines.sync.Mutex

internal class FSRootGeneratedImpl(
  eid: Int,
  initialized: Boolean,
  val entitySchema: FSRootGeneratedSchema,
) : BaseEntity(eid, FSRoot::class, initialized), FSRoot {

  override var hidden: Boolean
    get() = RTget(this, entitySchema.hiddenAttr) as Boolean
    set(value) {
      RTset(this, entitySchema.hiddenAttr, value)
    }

  override var key: Pair<Int, String>?
    get() = RTget(this, entitySchema.keyAttr) as Pair<Int, String>?
    set(value) {
      RTset(this, entitySchema.keyAttr, value)
    }

  override var name: String
    get() = RTget(this, entitySchema.nameAttr) as String
    set(value) {
      RTset(this, entitySchema.nameAttr, value)
    }

  override var parent: FSDirectory?
    get() = RTget(this, entitySchema.parentAttr) as FSDirectory?
    set(value) {
      RTset(this, entitySchema.parentAttr, value)
    }

  override var caseSensitivity: Boolean
    get() = RTget(this, entitySchema.caseSensitivityAttr) as Boolean
    set(value) {
      RTset(this, entitySchema.caseSensitivityAttr, value)
    }

  override var fetchRequest: FetchRequest?
    get() = RTget(this, entitySchema.fetchRequestAttr) as FetchRequest?
    set(value) {
      RTset(this, entitySchema.fetchRequestAttr, value)
    }

  /**
   * The result type has a persistent map as its success value and IOError as its error type. The
   * map is keyed by Int and String pairs, the same type as the key property, and maps to FileInfo.
   */
  override var fetchResult: RpcResult<PersistentMap<Pair<Int, String>, FileInfo>, IOError>?
    get() = RTget(this, entitySchema.fetchResultAttr) as RpcResult<PersistentMap<Pair<Int, String>, FileInfo>, IOError>?
    set(value) {
      RTset(this, entitySchema.fetchResultAttr, value)
    }

  /**
   * The Mutex object itself is stored as the attribute value and returned by reads.
   */
  override var mutex: Mutex
    get() = RTget(this, entitySchema.mutexAttr) as Mutex
    set(value) {
      RTset(this, entitySchema.mutexAttr, value)
    }

  override var singleChild: FSEntry?
    get() = RTget(this, entitySchema.singleChildAttr) as FSEntry?
    set(value) {
      RTset(this, entitySchema.singleChildAttr, value)
    }

  override var hostId: HostId
    get() = RTget(this, entitySchema.hostIdAttr) as HostId
    set(value) {
      RTset(this, entitySchema.hostIdAttr, value)
    }

  override var root: Root
    get() = RTget(this, entitySchema.rootAttr) as Root
    set(value) {
      RTset(this, entitySchema.rootAttr, value)
    }
}
