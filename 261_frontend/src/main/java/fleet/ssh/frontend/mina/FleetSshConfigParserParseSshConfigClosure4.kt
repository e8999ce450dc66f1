/*
 * Suspendable closure that runs Apache MINA's strict permission check on the captured config file
 * path, returning null when permissions pass, otherwise an entry describing the violation.
 */
package fleet.ssh.frontend.mina

import java.nio.file.Path
import java.util.AbstractMap
import kotlinx.coroutines.CoroutineScope
import org.apache.sshd.common.util.io.ModifiableFileWatcher

internal class FleetSshConfigParserParseSshConfigClosure4(
  private val path: Path,
) : suspend (CoroutineScope) -> AbstractMap.SimpleImmutableEntry<String, Any>? {
  override suspend fun invoke(scope: CoroutineScope): AbstractMap.SimpleImmutableEntry<String, Any>? {
    return ModifiableFileWatcher.validateStrictConfigFilePermissions(path)
  }
}
