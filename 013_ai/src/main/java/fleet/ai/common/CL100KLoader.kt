/*
 * Supplies the tiktoken encoder with its data files, read as class-path resources beside the
 * encoder class; bytes and text both go through stream.
 */
package fleet.ai.common

import ai.grazie.nlp.encoder.tiktoken.cl100k.TiktokenCL100KBaseEncoder
import ai.grazie.utils.mpp.DataLoader
import ai.grazie.utils.mpp.RootStreamDataLoader
import java.io.InputStream
import kotlin.io.readBytes
import kotlin.text.Charsets

internal object CL100KLoader: RootStreamDataLoader {
  override fun stream(path: DataLoader.Path): InputStream {
    // The !! throws a NullPointerException when no resource exists at that path.
    return TiktokenCL100KBaseEncoder::class.java.getResourceAsStream(path.toAbsolutePath())!!
  }

  override suspend fun bytes(path: DataLoader.Path): ByteArray {
    // use closes the stream once reading ends.
    return stream(path).use { it.readBytes() }
  }

  override suspend fun text(path: DataLoader.Path): String {
    return bytes(path).toString(Charsets.UTF_8)
  }
}
