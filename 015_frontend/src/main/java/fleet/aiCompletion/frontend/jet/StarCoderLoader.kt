package fleet.aiCompletion.frontend.jet

import ai.grazie.nlp.encoder.starcoder.StarCoderTextEncoder
import ai.grazie.utils.mpp.DataLoader
import ai.grazie.utils.mpp.RootStreamDataLoader
import java.io.InputStream

/**
 * Loads the StarCoder tokenizer data from resources beside the encoder class; a missing resource throws
 * NullPointerException.
 */
object StarCoderLoader : RootStreamDataLoader {
  override fun stream(path: DataLoader.Path): InputStream {
    return StarCoderTextEncoder::class.java.getResourceAsStream(path.toAbsolutePath())!!
  }

  override suspend fun bytes(path: DataLoader.Path): ByteArray {
    return stream(path).use { it.readBytes() }
  }

  override suspend fun text(path: DataLoader.Path): String {
    return bytes(path).toString(Charsets.UTF_8)
  }
}
