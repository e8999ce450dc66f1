package fleet.ssh.frontend.components

import fleet.ssh.frontend.mina.FleetSshConfigParser
import fleet.ssh.frontend.mina.FleetHostConfigEntry
import java.nio.file.Path
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flow

/** How often the host list of an open connection form looks at ~/.ssh/config again. */
private const val SSH_CONFIG_RECHECK_MS = 5_000L

/**
 * The hosts of the user's ~/.ssh/config as the connection form lists them. [get] gives the concrete host entries now
 * and again each time the config file changed; with no home path ([parser] null) the list stays empty.
 */
internal class SshConfigEntries(private val parser: FleetSshConfigParser?) {
  fun get(): Flow<List<FleetHostConfigEntry>> = flow {
    if (parser == null) {
      emit(emptyList())
      return@flow
    }
    while (true) {
      // The parser reads the file again only when it changed since its last read.
      emit(parser.getLatestEntries())
      delay(SSH_CONFIG_RECHECK_MS)
    }
  }.distinctUntilChanged()
}

/**
 * The ~/.ssh/config entries under [userHomePath] for the host combo box, read with the parser the connections use
 * (lenient, without asking the ssh command) in [coroutineScope].
 */
internal fun sshConfigParser(userHomePath: Path?, coroutineScope: CoroutineScope): SshConfigEntries =
  SshConfigEntries(userHomePath?.let { FleetSshConfigParser(strict = false, useOpenssh = false, userHomePath = it, coroutineScope = coroutineScope) })
