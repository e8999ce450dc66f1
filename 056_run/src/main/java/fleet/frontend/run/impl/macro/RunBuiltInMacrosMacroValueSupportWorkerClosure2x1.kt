package fleet.frontend.run.impl.macro

import fleet.api.getEnvironment
import fleet.common.topology.Host
import fleet.kernel.change

import kotlinx.coroutines.CoroutineScope

/**
 * Reads the host's temp directory and user name once and stores them in the host's macro value
 * support entity. The temp directory falls back to a new one made by the host's file system.
 */
internal class RunBuiltInMacrosMacroValueSupportWorkerClosure2x1(private val host: Host) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    val env = host.exec.getEnvironment()
    val tempDir = env["TMPDIR"] ?: env["TEMP"] ?: env["TMP"] ?: host.fs.fs.createTempDir().joinToString()
    val userName = env["USER"] ?: env["USERNAME"] ?: ""
    change(RunBuiltInMacrosMacroValueSupportWorkerClosure2x1x1(host, tempDir, userName))
  }
}
