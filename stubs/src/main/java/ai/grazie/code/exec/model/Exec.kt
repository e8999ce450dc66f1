// Stand-in for the AI platform's terminal and device model.
package ai.grazie.code.exec.model

enum class DeviceOS { LINUX, MAC_OS, WINDOWS, UNKNOWN }

enum class DeviceArchitecture { X86_64, ARM64, UNKNOWN }

interface DeviceMetadataProvider {
  fun architecture(): DeviceArchitecture
  fun os(): DeviceOS
}

/** A command run in a terminal, with its exit code when known and what it wrote to its standard output and error. */
data class HistoryEntry(val command: String, val exitCode: Int? = null, val stdout: String = "", val stderr: String = "")

interface TerminalHistoryProvider {
  fun history(maxEntries: Int?): List<HistoryEntry>
}

interface TerminalMetadataProvider<Path> {
  fun user(): String
  fun userhome(): Path
  fun path(): Path
  fun shell(): String
}
