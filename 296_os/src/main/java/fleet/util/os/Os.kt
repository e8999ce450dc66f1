package fleet.util.os

/**
 * The operating system this process runs on, read once from the JVM's system properties.
 */
object Os {
  enum class Type { Windows, MacOS, Linux, Unknown }

  val name: String = System.getProperty("os.name", "")
  val version: String = System.getProperty("os.version", "")
  val arch: String = System.getProperty("os.arch", "")

  val type: Type = typeOf(name)

  val isMac: Boolean get() = type == Type.MacOS
  val isWindows: Boolean get() = type == Type.Windows
  val isLinux: Boolean get() = type == Type.Linux

  // Callers use both the property and the function form.
  @JvmName("isMacOs") fun isMac(): Boolean = isMac
  @JvmName("isWindowsOs") fun isWindows(): Boolean = isWindows
  @JvmName("isLinuxOs") fun isLinux(): Boolean = isLinux

  fun isAarch64(): Boolean = arch == "aarch64" || arch == "arm64"

  internal fun typeOf(osName: String): Type {
    val lower = osName.lowercase()
    return when {
      lower.startsWith("windows") -> Type.Windows
      lower.startsWith("mac") || lower.startsWith("darwin") -> Type.MacOS
      lower.startsWith("linux") -> Type.Linux
      else -> Type.Unknown
    }
  }
}
