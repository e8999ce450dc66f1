package fleet.profiling.core.idea

import fleet.api.Arch
import fleet.api.Os

/** The platforms the profiler library is shipped for; [platformName] is its folder in the jar. */
internal enum class Platform(val platformName: String) {
  MACOS_X64("macos"),
  MACOS_M1("macos"),
  LINUX_X64("linux-x64"),
  LINUX_AARCH64("linux-arm64"),
  WINDOWS_X64("windows-x64"),
  WINDOWS_AARCH64("windows-arm64");

  companion object {
    /** Throws for an operating system or architecture the library is not shipped for. */
    fun from(os: Os, arch: Arch): Platform = when (os) {
      Os.Macos -> if (arch == Arch.aarch64) MACOS_M1 else MACOS_X64
      Os.Linux -> when (arch) {
        Arch.x86_64 -> LINUX_X64
        Arch.aarch64 -> LINUX_AARCH64
        else -> throw IllegalArgumentException("Unsupported architecture $arch on $os")
      }
      Os.Windows -> when (arch) {
        Arch.x86_64 -> WINDOWS_X64
        Arch.aarch64 -> WINDOWS_AARCH64
        else -> throw IllegalArgumentException("Unsupported architecture $arch on $os")
      }
      else -> throw IllegalArgumentException("Unsupported operating system $os")
    }
  }
}
