package fleet.plugins.intellij.protocol

/** Why the IntelliJ backend process ended, told by its exit code. */
enum class IntellijExitReason(val exitCode: Int) {
  RestartRequested(3),
  AlreadyRunning(4),
  GcLimitExceeded(5),
  NotInitializedYet(6),
  ShuttingDown(7);

  companion object {
    /** The reason whose exit code is [code], or null for a code that no reason has. */
    fun fromExitCode(code: Int): IntellijExitReason? = entries.firstOrNull { it.exitCode == code }
  }
}
