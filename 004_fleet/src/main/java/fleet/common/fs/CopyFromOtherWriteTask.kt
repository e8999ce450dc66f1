package fleet.common.fs

import fleet.api.IOError
import fleet.api.OpenMode
import fleet.api.ProtocolPath
import fleet.api.RpcResult
import fleet.rpc.core.Blob
import kotlinx.coroutines.channels.ReceiveChannel

/** Writes the blobs of [content] to [target] through [model]'s file system; the result of the whole write. */
internal suspend fun writeTask(model: FsNonUndoableModel, target: ProtocolPath, content: ReceiveChannel<Blob>, openMode: OpenMode): RpcResult<Blob, IOError> =
  model.fsApi.writeFile(target, content, null, openMode).await()
