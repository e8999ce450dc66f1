package fleet.common.fs

import fleet.api.IOError
import fleet.api.OpenMode
import fleet.api.ProtocolPath
import fleet.api.RpcResult
import fleet.rpc.core.Blob
import kotlinx.coroutines.channels.ReceiveChannel

/**
 * Writes the blobs that arrive on [content] to [path] of the model's file system and waits for the write to end.
 * The result holds the hash of the written file, or the error of the write. No expected hash is checked.
 */
internal suspend fun FsNonUndoableModel.writeTask(path: ProtocolPath, content: ReceiveChannel<Blob>, openMode: OpenMode): RpcResult<Blob, IOError> =
  fsApi.writeFile(path, content, null, openMode).await()
