package fleet.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import java.nio.file.Path
import java.nio.file.Paths

/** Where an absolute path starts: the Unix root, or a Windows drive (or share) such as `C:`. */
@Serializable
sealed class Root {
  /** The separator this kind of system writes between components. */
  fun separator(): Char = if (this is Windows) '\\' else '/'
  /** The root as the host's system writes it: `/`, or the drive (or share). */
  final override fun toString(): String = if (this is Windows) drive else "/"

  @Serializable @SerialName("unix") data object Unix : Root()
  @Serializable @SerialName("windows") data class Windows(val drive: String) : Root()
}

/** An absolute path on some host, kept as its root and its components, independent of the local system. */
@Serializable
data class ProtocolPath(val root: Root, val components: List<String>) {
  val segments: List<String> get() = components
  val os: Os get() = if (root is Root.Windows) Os.Windows else Os.Linux

  /** The last component; empty for a root. */
  val name: String get() = components.lastOrNull() ?: ""

  /** The path as the host's system writes it. */
  fun joinToString(): String = when (root) {
    is Root.Unix -> "/" + components.joinToString("/")
    is Root.Windows -> root.drive + "\\" + components.joinToString("\\")
  }

  /** The path written with [separator] between its components (and after a drive). */
  fun joinToString(separator: Char): String = when (root) {
    is Root.Unix -> separator + components.joinToString(separator.toString())
    is Root.Windows -> root.drive + separator + components.joinToString(separator.toString())
  }

  /** The separator the host's system writes between components. */
  fun separator(): Char = root.separator()

  fun parent(): ProtocolPath? = if (components.isEmpty()) null else ProtocolPath(root, components.dropLast(1))
  fun child(vararg names: String): ProtocolPath = ProtocolPath(root, components + names)
  fun child(names: List<String>): ProtocolPath = ProtocolPath(root, components + names)
  /** This path with [relative] (split at either separator) appended below it. */
  operator fun plus(relative: String): ProtocolPath = ProtocolPath(root, components + toComponents(relative))

  /** [relative] split at either separator; `.` is skipped and `..` goes up. */
  fun resolveChild(relative: String): ProtocolPath {
    val result = components.toMutableList()
    for (part in toComponents(relative)) {
      when (part) {
        "." -> {}
        ".." -> if (result.isNotEmpty()) result.removeAt(result.size - 1)
        else -> result.add(part)
      }
    }
    return ProtocolPath(root, result)
  }

  fun startsWith(other: ProtocolPath): Boolean =
    root == other.root && components.size >= other.components.size && components.subList(0, other.components.size) == other.components

  /** True when the last components are [suffix], in order. */
  fun endsWith(suffix: List<String>): Boolean =
    components.size >= suffix.size && components.subList(components.size - suffix.size, components.size) == suffix
  fun endsWith(vararg suffix: String): Boolean = endsWith(suffix.asList())
  @JvmName("endsWithArray")
  fun endsWith(suffix: Array<String>): Boolean = endsWith(suffix.asList())

  fun toNio(): Path = Paths.get(joinToString())
  fun toFile(): java.io.File = java.io.File(joinToString())

  override fun toString(): String = joinToString()

  companion object {
    fun toComponents(path: String): List<String> = path.split('/', '\\').filter { it.isNotEmpty() }

    fun isAbsolutePath(path: String, os: Os): Boolean =
      if (os.isWindows) Regex("^[A-Za-z]:([\\\\/].*)?$").matches(path) || path.startsWith("\\\\") else path.startsWith("/")

    fun ofOrNull(path: String, os: Os): ProtocolPath? {
      if (!isAbsolutePath(path, os)) return null
      return if (os.isWindows) {
        if (path.startsWith("\\\\")) {
          val parts = toComponents(path)
          if (parts.size < 2) return null
          ProtocolPath(Root.Windows("\\\\" + parts[0] + "\\" + parts[1]), parts.drop(2))
        }
        else ProtocolPath(Root.Windows(path.substring(0, 2).uppercase()), toComponents(path.substring(2)))
      }
      else ProtocolPath(Root.Unix, toComponents(path))
    }

    fun of(path: String, os: Os): ProtocolPath = ofOrNull(path, os) ?: throw IllegalArgumentException("Not an absolute path for $os: $path")

    fun parsePath(os: Os, path: String): Result<ProtocolPath> = runCatching { of(path.trim(), os) }

    /** A path written by [joinToString] on either kind of system. */
    fun parseOrNull(path: String): ProtocolPath? = ofOrNull(path, Os.Linux) ?: ofOrNull(path, Os.Windows)

    fun fromNioPath(path: Path): ProtocolPath = of(path.toAbsolutePath().toString(), Os.local())
  }
}
