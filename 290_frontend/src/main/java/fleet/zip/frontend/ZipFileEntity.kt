/*
 * Models a database entity that links a binary file to the hash it was last loaded from and to its
 * entry listing or IO error. Attributes live on the companion, and the instance reads them through
 * delegated properties.
 */
package fleet.zip.frontend

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags

import fleet.api.IOError
import fleet.api.RpcResult
import fleet.common.fs.BinaryFileEntity
import fleet.rpc.core.Blob

internal data class ZipFileEntity(override val eid: EID) : Entity {
  companion object : EntityType<ZipFileEntity>(ZipFileEntity::class, ::ZipFileEntity) {
    /**
     * Both properties would compile to getFileEntityAttr, so renaming this getter avoids a JVM
     * signature clash; the two pairs below do the same.
     */
    @get:JvmName("getFileEntityAttribute") val fileEntityAttr get() = FileEntityAttr
    val FileEntityAttr = requiredRef<BinaryFileEntity>("fileEntity", RefFlags.CASCADE_DELETE_BY)

    @get:JvmName("getLastLoadedHashAttribute") val lastLoadedHashAttr get() = LastLoadedHashAttr
    val LastLoadedHashAttr = optionalValue("lastLoadedHash", Blob.serializer())

    @get:JvmName("getZipEntriesAttribute") val zipEntriesAttr get() = ZipEntriesAttr
    val ZipEntriesAttr = optionalTransient<RpcResult<List<ZipEntryData>, IOError>>("zipEntries")
  }

  val fileEntity: BinaryFileEntity by FileEntityAttr
  val lastLoadedHash: Blob? by LastLoadedHashAttr

  val zipEntries: RpcResult<List<ZipEntryData>, IOError>? by ZipEntriesAttr
}
