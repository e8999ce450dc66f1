package fleet.imageviewer.frontend

import fleet.api.FsApi
import fleet.api.IOError
import fleet.api.ProtocolPath
import fleet.api.RpcResult
import fleet.rpc.core.Blob
import fleet.util.channels.channels
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.consume
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flow

/**
 * The messages of reading the file at [path]: progress while the chunks arrive, then either the
 * whole content or the first error.
 */
internal fun FsApi.readContentWithProgress(path: ProtocolPath): Flow<LoadingMessage> = flow {
  // Unbounded, so a file system that sends the chunks before it returns the attributes does not
  // wait for this reader, which starts only after that.
  val (write, read) = channels<RpcResult<Blob, IOError>>(Channel.UNLIMITED)
  read.consume {
    when (val attrs = readFileWithAttributes(path = path, byteStream = write)) {
      is RpcResult.Failure -> emit(LoadingMessage.Error(error = attrs.error))
      is RpcResult.Success -> {
        val total = attrs.value.length.toInt()
        ByteArrayOutputStream().use { baos ->
          val error = read.consumeAsFlow()
            .mapNotNullFlow(out = baos, scope = this@flow, total = total)
            .firstOrNull()
          if (error == null) {
            emit(LoadingMessage.Content(content = baos.toByteArray()))
          }
          else {
            emit(LoadingMessage.Error(error = error))
          }
        }
      }
    }
  }
}
