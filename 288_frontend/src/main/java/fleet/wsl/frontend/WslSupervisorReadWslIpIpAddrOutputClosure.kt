package fleet.wsl.frontend

import java.util.concurrent.atomic.AtomicReference

/**
 * A failing `ip addr show up` yields no addresses; the message shown when no address is found then names the
 * failed command and its exit code.
 */
internal class WslSupervisorReadWslIpIpAddrOutputClosure(
  private val detectionFailureMessage: AtomicReference<String?>,
) : suspend (Int) -> List<String>? {
  override suspend fun invoke(exitValue: Int): List<String>? {
    logger.warn { "ip addr show up exited with $exitValue" }
    detectionFailureMessage.set("`ip addr show up` exited with code $exitValue. Please ensure that the `ip` command is installed in the WSL distribution.")
    return emptyList()
  }
}
