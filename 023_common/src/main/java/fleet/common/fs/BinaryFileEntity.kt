/*
 * Describes a shared entity keyed uniquely by file address, with a nullable last-seen hash result
 * and a flag for files known to be binary.
 */
package fleet.common.fs

import com.jetbrains.rhizomedb.Indexing
import com.jetbrains.rhizomedb.Mixin
import com.jetbrains.rhizomedb.Unique
import fleet.api.FileAddress
import fleet.api.IOError
import fleet.api.RpcResult
import fleet.kernel.SharedEntity
import fleet.rpc.core.Blob

interface BinaryFileEntity : SharedEntity {

  @Unique
  var fileAddress: FileAddress

  var lastSeenHash: RpcResult<Blob, IOError>?

  var sureBinary: Boolean

  /** The attribute of [fileAddress], under the same ident. */
  companion object : Mixin<BinaryFileEntity>(BinaryFileEntity::class) {
    /**
     * Unique indexing means no two entities may hold the same address.
     */
    val FileAddressAttr = requiredValue("fileAddress", FileAddress.serializer(), Indexing.UNIQUE)

    /**
     * Exposes the same attribute under the JVM getter name fileAddressAttr.
     */
    @get:JvmName("fileAddressAttr") val fileAddressAttr get() = FileAddressAttr
  }
}
