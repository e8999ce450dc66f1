package fleet.wsl.frontend

/**
 * `wslinfo` exists only in recent WSL versions: when it fails, the networking mode is left unknown (no output)
 * instead of failing the connection.
 */
internal class WslSupervisorReadWslIpWslInfoOutputClosure : suspend (Int) -> List<String>? {
  override suspend fun invoke(exitValue: Int): List<String>? {
    logger.info { "wslinfo --networking-mode exited with $exitValue, the networking mode is detected otherwise" }
    return emptyList()
  }
}
