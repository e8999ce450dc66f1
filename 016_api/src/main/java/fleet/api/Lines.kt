package fleet.api

import fleet.rpc.core.Blob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import java.io.ByteArrayOutputStream
import java.nio.charset.Charset
import kotlin.jvm.internal.Ref

/** The pieces of one line joined and decoded. */
internal fun List<ByteArray>.bufferToString(charset: Charset): String {
  val bytes = ByteArrayOutputStream()
  for (piece in this) bytes.write(piece)
  return bytes.toString(charset)
}

/** The text lines of a byte stream, split at LF, CR or CR LF; the end of the stream ends an unfinished last line. */
fun Flow<Blob>.lines(charset: Charset = Charsets.UTF_8): Flow<String> = flow {
  val consumeLineFeed = Ref.BooleanRef()
  val buffer = Ref.ObjectRef<ArrayList<ByteArray>>().also { it.element = ArrayList() }
  val emitEmptyTail = Ref.BooleanRef()
  collect(LineCollector(consumeLineFeed, buffer, this, emitEmptyTail, charset))
  if (buffer.element.isNotEmpty()) emit(buffer.element.bufferToString(charset))
}
