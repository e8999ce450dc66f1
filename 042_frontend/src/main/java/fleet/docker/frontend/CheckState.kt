/*
 * Sealed states for a Docker availability check; only DaemonNotRunning carries a fix action, and
 * its labels depend on launch progress.
 */
package fleet.docker.frontend

sealed class CheckState {
  object Checking : CheckState()

  data class DaemonExecutableNotFound(val error: String) : CheckState()

  data class DaemonNotRunning(
    private val problem: String,
    private val fixBtnText: String,
    private val fixingBtnText: String = "Launching...",
    private val refreshBtnText: String = "Try Again",
    val fix: suspend () -> Unit
  ) : CheckState() {
    /**
     * An active fix outranks an earlier attempt, so the fixing label shows even when retrying.
     */
    fun buttonText(executionInProgress: Boolean, triedToLaunch: Boolean) = when {
      executionInProgress -> fixingBtnText
      triedToLaunch -> refreshBtnText
      else -> fixBtnText
    }

    fun problemDescription(triedToLaunch: Boolean) = if (triedToLaunch) "Failed to start" else problem
  }

  object NoSocket : CheckState()

  object AllInPlace : CheckState()
}
