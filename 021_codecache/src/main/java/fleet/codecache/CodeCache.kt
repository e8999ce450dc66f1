package fleet.codecache

import fleet.bundles.Coordinates
import fleet.bundles.CoordinatesResolution
import fleet.bundles.PluginVersion
import io.ktor.client.HttpClient
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.nio.file.Files
import java.nio.file.Path
import java.security.MessageDigest

/** What a code cache sends along when it asks for code: the machine and, for signed ship code, the ship version. */
data class CodeCacheParams(val machineId: String, val version: String?)

/** Waits for the machine id and pairs it with [version] (null outside a ship launch). */
suspend fun codeCacheParams(machineId: Deferred<String>, version: String?): CodeCacheParams =
  CodeCacheParams(machineId.await(), version)

/**
 * Where the file of [coordinates] lies below a code cache root: remote files under their content hash, named by the
 * last segment of their URL; local files under their hash when they have one, else by their file name.
 */
fun relativePathToCodeCache(coordinates: Coordinates): Path = when (coordinates) {
  is Coordinates.Remote -> Path.of(safeSegment(coordinates.hash), fileNameOf(coordinates.url))
  is Coordinates.Local -> {
    val name = Path.of(coordinates.path).fileName?.toString() ?: coordinates.path
    coordinates.hash?.let { Path.of(safeSegment(it), name) } ?: Path.of(name)
  }
}

/** The version as one number that orders like the version itself (each part below a million). */
fun PluginVersion.toLong(): Long = (major.toLong() * 1_000_000L + minor.toLong()) * 1_000_000L + patch.toLong()

private fun fileNameOf(url: String): String =
  url.substringBefore('?').substringBefore('#').trimEnd('/').substringAfterLast('/').ifEmpty { "file" }

private fun safeSegment(text: String): String = text.replace(Regex("[^A-Za-z0-9._-]"), "_")

/**
 * Finds the files of coordinates in local code cache directories ([roots], read in their order). Nothing is fetched:
 * a file that no root holds is an error. The http client and the request parameters are kept for the callers but
 * never used to download.
 */
class CodeCache(
  private val httpClient: suspend () -> HttpClient,
  val roots: List<CodeCachePath>,
  private val codeCacheParams: suspend () -> CodeCacheParams? = { null },
) : CoordinatesResolution {

  constructor(
    codeCachePath: List<CodeCachePath>,
    httpClientFn: suspend () -> HttpClient,
    applyCodeSigningBlock: suspend () -> CodeCacheParams?,
  ) : this(httpClientFn, codeCachePath, applyCodeSigningBlock)

  override suspend fun resolve(coordinates: Coordinates): Path = withContext(Dispatchers.IO) {
    find(coordinates) ?: throw NoSuchFileException(
      java.io.File(coordinates.toString()),
      reason = "not in the code cache (${roots.joinToString { it.path.toString() }}); downloading is not available",
    )
  }

  /** The local file of [coordinates], or null when no root holds it. */
  fun find(coordinates: Coordinates): Path? {
    if (coordinates is Coordinates.Local) {
      val direct = Path.of(coordinates.path)
      if (direct.isAbsolute && Files.isRegularFile(direct)) return direct
      roots.firstNotNullOfOrNull { root -> root.path.resolve(coordinates.path).takeIf { Files.isRegularFile(it) } }?.let { return it }
    }
    val relative = relativePathToCodeCache(coordinates)
    return roots.firstNotNullOfOrNull { root -> root.path.resolve(relative).takeIf { Files.isRegularFile(it) } }
  }

  /** The SHA-256 of the file's content in lower-case hex, the form that coordinates carry. */
  fun hash(path: Path): String {
    val digest = MessageDigest.getInstance("SHA-256")
    Files.newInputStream(path).use { input ->
      val buffer = ByteArray(64 * 1024)
      while (true) {
        val read = input.read(buffer)
        if (read < 0) break
        digest.update(buffer, 0, read)
      }
    }
    return digest.digest().joinToString("") { "%02x".format(it) }
  }
}
