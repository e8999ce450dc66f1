package fleet.common.document

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.lookupOne
import fleet.api.IOError
import fleet.api.RpcResult
import fleet.common.fs.BinaryFileEntity
import fleet.rpc.core.Blob

/**
 * Records a fresh read of a binary file: its hash on the binary entity and its size on the shared
 * opened file that shows it, if any.
 */
internal fun ChangeScope.BinaryFileEntityUpdate(binaryFileEntity: BinaryFileEntity, contentHash: RpcResult<Blob, IOError>, sizeInBytes: FileSize) {
  binaryFileEntity.lastSeenHash = contentHash
  lookupOne(SharedOpenedFileEntity::binaryFileEntity, binaryFileEntity)?.size = sizeInBytes.bytesSize
}
