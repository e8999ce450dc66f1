/*
 * Defers parsing of one raw host-pattern string into a suspend closure that ignores its scope and
 * returns Mina's HostPatternsHolder.parsePatterns result.
 */
package fleet.ssh.frontend.mina

import kotlinx.coroutines.CoroutineScope
import org.apache.sshd.client.config.hosts.HostPatternValue
import org.apache.sshd.client.config.hosts.HostPatternsHolder

internal class FleetSshConfigParserParseEffectiveOpenSshConfigParsedPatternClosure(private val rawValue: String) : suspend (CoroutineScope) -> List<HostPatternValue> {
  override suspend fun invoke(p1: CoroutineScope): List<HostPatternValue> = HostPatternsHolder.parsePatterns(rawValue)
}
