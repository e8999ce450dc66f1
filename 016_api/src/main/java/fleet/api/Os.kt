package fleet.api

import kotlinx.serialization.Serializable

/** The operating system of a host, as far as paths and programs care. */
@Serializable
enum class Os {
  Windows, Linux, Macos, Other, Imaginary;

  /** Marks uses of the local system's rules for what may be a remote host's path. */
  @RequiresOptIn
  @Retention(AnnotationRetention.BINARY)
  annotation class Unsafe

  companion object {
    /** The system this program runs on. */
    fun local(): Os {
      val name = System.getProperty("os.name").orEmpty().lowercase()
      return when {
        name.startsWith("windows") -> Windows
        name.startsWith("mac") || name.startsWith("darwin") -> Macos
        name.startsWith("linux") -> Linux
        else -> Other
      }
    }
  }
}

val Os.isWindows: Boolean get() = this == Os.Windows
val Os.isMacos: Boolean get() = this == Os.Macos
val Os.isLinux: Boolean get() = this == Os.Linux
val Os.isUnix: Boolean get() = this != Os.Windows
@JvmName("isWindowsOs")
fun Os.isWindows(): Boolean = isWindows
@JvmName("isMacosOs")
fun Os.isMacos(): Boolean = isMacos
@JvmName("isLinuxOs")
fun Os.isLinux(): Boolean = isLinux
@JvmName("isUnixOs")
fun Os.isUnix(): Boolean = isUnix

/** The separator of path components. */
val Os.separator: Char get() = if (isWindows) '\\' else '/'
@JvmName("separatorOf")
fun Os.getSeparator(): Char = separator
@JvmName("separatorFor")
fun getSeparator(os: Os): Char = os.separator

/** The separator of entries of a path list (as in PATH). */
val Os.pathSeparator: String get() = if (isWindows) ";" else ":"
@JvmName("pathSeparatorOf")
fun Os.getPathSeparator(): String = pathSeparator
@JvmName("pathSeparatorFor")
fun getPathSeparator(os: Os): String = os.pathSeparator
