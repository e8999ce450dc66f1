package fleet.api

import kotlinx.serialization.Serializable

/** The processor architecture of a host. */
@Serializable
enum class Arch {
  x86_64, aarch64, arm, x86, other;

  companion object {
    fun local(): Arch = when (System.getProperty("os.arch").orEmpty().lowercase()) {
      "amd64", "x86_64", "x64" -> x86_64
      "aarch64", "arm64" -> aarch64
      "arm", "arm32" -> arm
      "x86", "i386", "i486", "i586", "i686" -> x86
      else -> other
    }

    /** The architecture `uname -m` names. */
    fun fromUname(machine: String): Arch = when (machine.trim().lowercase()) {
      "x86_64", "amd64" -> x86_64
      "aarch64", "arm64" -> aarch64
      "i386", "i486", "i586", "i686", "x86" -> x86
      else -> if (machine.trim().lowercase().startsWith("arm")) arm else other
    }
  }
}

/** The operating system and architecture of a host. */
@Serializable
data class Platform(val os: Os, val arch: Arch) {
  /** [path] quoted so that the host's shell reads it as one argument. */
  fun quotePathArgument(path: String): String =
    if (os.isWindows) "\"" + path.replace("\"", "\\\"") + "\"" else "'" + path.replace("'", "'\\''") + "'"

  companion object {
    fun local(): Platform = Platform(Os.local(), Arch.local())

    /** The platform that `uname -sm` printed (kernel name, then machine), e.g. `Linux x86_64`. */
    fun fromUnameOutput(output: String): Platform {
      val parts = output.trim().split(Regex("\\s+"))
      val kernel = parts.firstOrNull().orEmpty().lowercase()
      val os = when {
        kernel == "linux" -> Os.Linux
        kernel == "darwin" -> Os.Macos
        kernel.startsWith("mingw") || kernel.startsWith("msys") || kernel.startsWith("cygwin") || kernel.startsWith("windows") -> Os.Windows
        else -> Os.Other
      }
      return Platform(os, Arch.fromUname(parts.getOrNull(1).orEmpty()))
    }
  }
}
