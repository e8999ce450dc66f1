/*
 * Suspendable closure that reads the whole config file at the captured path into a list of lines.
 */
package fleet.ssh.frontend.mina

import java.nio.file.Files
import java.nio.file.Path
import kotlin.text.Charsets
import kotlinx.coroutines.CoroutineScope

internal class FleetSshConfigParserParseSshConfigClosure6(
  private val path: Path,
) : suspend (CoroutineScope) -> List<String> {
  override suspend fun invoke(scope: CoroutineScope): List<String> {
    // Decoding is strict UTF-8, so malformed bytes raise an exception instead of being replaced.
    return Files.readAllLines(path, Charsets.UTF_8)
  }
}
