package fleet.wsl.frontend

/**
 * A failing `ipconfig` only means the host addresses are unknown: it is logged.
 */
internal object WslSupervisorReadWslIpProcessHolderClosure : (Int) -> Unit {
  override fun invoke(exitCode: Int) {
    logger.warn { "ipconfig exited with $exitCode" }
  }
}
