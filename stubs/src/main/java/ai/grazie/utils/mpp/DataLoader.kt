// Stand-in for the AI platform's resource loaders.
package ai.grazie.utils.mpp

import java.io.InputStream

interface DataLoader {
  /** A resource path made of '/'-separated segments. */
  data class Path(val segments: List<String>) {
    constructor(vararg segments: String) : this(segments.toList())

    fun toAbsolutePath(): String = "/" + segments.joinToString("/")
    override fun toString(): String = segments.joinToString("/")
  }

  suspend fun bytes(path: Path): ByteArray
  suspend fun text(path: Path): String
}

/** Loads resources from streams opened under one root. */
interface RootStreamDataLoader : DataLoader {
  fun stream(path: DataLoader.Path): InputStream
  fun absolute(path: DataLoader.Path): DataLoader.Path = path
  override suspend fun bytes(path: DataLoader.Path): ByteArray = stream(absolute(path)).use { it.readBytes() }
  override suspend fun text(path: DataLoader.Path): String = bytes(path).decodeToString()
  suspend fun bytes(path: String): ByteArray = bytes(DataLoader.Path(path.trim('/').split('/')))
  suspend fun text(path: String): String = text(DataLoader.Path(path.trim('/').split('/')))
}
