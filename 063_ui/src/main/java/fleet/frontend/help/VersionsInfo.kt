package fleet.frontend.help

import fleet.common.plugins.currentShipVersion

/** The version details of the running build, for issue reports and the names of saved profiles. */
class VersionsInfo {
  /**
   * The version of the loaded ship; when it cannot be told, [revisionPrefix] and [revisionSuffix]
   * are left out and "unknown" is given.
   */
  @Suppress("UNUSED_PARAMETER")
  suspend fun fleetVersionOrRevision(revisionPrefix: String, revisionSuffix: String): String =
    runCatching { currentShipVersion().version }.getOrNull()?.takeIf { it.isNotBlank() } ?: "unknown"

  /** One line each for the build, the operating system and the runtime. */
  suspend fun getVersionsInfo(): String = buildString {
    appendLine("Build: ${fleetVersionOrRevision("", "")}")
    appendLine("OS: ${System.getProperty("os.name")} ${System.getProperty("os.version")} (${System.getProperty("os.arch")})")
    append("Runtime: ${System.getProperty("java.vendor")} ${System.getProperty("java.version")}")
  }
}
