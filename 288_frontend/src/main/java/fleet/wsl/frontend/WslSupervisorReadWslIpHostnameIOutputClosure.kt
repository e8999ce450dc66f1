package fleet.wsl.frontend

/**
 * `hostname -I` only orders the addresses found later: when it fails, no address is preferred.
 */
internal class WslSupervisorReadWslIpHostnameIOutputClosure : suspend (Int) -> List<String>? {
  override suspend fun invoke(exitValue: Int): List<String>? {
    logger.info { "hostname -I exited with $exitValue" }
    return emptyList()
  }
}
