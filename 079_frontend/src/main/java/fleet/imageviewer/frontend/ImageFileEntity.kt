package fleet.imageviewer.frontend

import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags

import fleet.api.IOError
import fleet.api.RpcResult
import fleet.common.fs.BinaryFileEntity
import fleet.rpc.core.Blob

import kotlinx.serialization.builtins.ByteArraySerializer
import kotlinx.serialization.builtins.serializer

/**
 * Frontend state for one image file, keyed by its entity id.
 */
data class ImageFileEntity(override val eid: EID) : Entity {

  val fileEntity: BinaryFileEntity by FileEntityAttr

  /**
   * Hash of the last loaded content.
   */
  val lastLoadedHash: Blob? by LastLoadedHashAttr

  /**
   * Result of the latest content load, success or error.
   */
  val content: RpcResult<ByteArray, IOError>? by ContentAttr

  /**
   * Number of bytes loaded so far.
   */
  val loadedBytes: Int? by loadedBytesAttr

  /**
   * Total size of the file in bytes.
   */
  val totalBytes: Int? by totalBytesAttr

  companion object : EntityType<ImageFileEntity>(ImageFileEntity::class, ::ImageFileEntity) {
    /**
     * The reference carries CASCADE_DELETE_BY, so this entity is deleted along with the
     * BinaryFileEntity it points to; it cannot outlive its file.
     */
    val FileEntityAttr: Attributes<ImageFileEntity>.Required<BinaryFileEntity> = requiredRef(
      "fileEntity",
      RefFlags.CASCADE_DELETE_BY
    )

    val LastLoadedHashAttr: Attributes<ImageFileEntity>.Optional<Blob> = optionalValue(
      "lastLoadedHash",
      Blob.serializer()
    )

    /**
     * Stores either the bytes or the IOError in one optional value, so absence means no load has
     * finished yet rather than a failure.
     */
    val ContentAttr: Attributes<ImageFileEntity>.Optional<RpcResult<ByteArray, IOError>> = optionalValue(
      "content",
      RpcResult.serializer(ByteArraySerializer(), IOError.serializer())
    )

    /**
     * Both counts are Int, so sizes are limited to Int.MAX_VALUE bytes; either may be absent
     * before a load reports progress.
     */
    val loadedBytesAttr: Attributes<ImageFileEntity>.Optional<Int> = optionalValue("loadedBytes", Int.serializer())

    val totalBytesAttr: Attributes<ImageFileEntity>.Optional<Int> = optionalValue("totalBytes", Int.serializer())
  }
}
