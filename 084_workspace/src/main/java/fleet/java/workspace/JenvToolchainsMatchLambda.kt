/*
 * Receives a match of an optional file address and a host, and passes its pair to
 * JenvToolchainsPairLambda with the same channel and project root.
 */
package fleet.java.workspace

import fleet.api.FileAddress
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.topology.Host
import fleet.kernel.rete.Match
import fleet.kernel.rete.withMatch
import fleet.toolchain.protocol.ToolchainDescription
import kotlinx.coroutines.channels.ProducerScope

internal class JenvToolchainsMatchLambda(
  private val channel: ProducerScope<List<ToolchainDescription>>,
  private val projectRoot: SharedProjectRootEntity,
) : suspend (Match<Pair<FileAddress?, Host>>) -> Unit {
  override suspend fun invoke(match: Match<Pair<FileAddress?, Host>>) {
    match.withMatch(JenvToolchainsPairLambda(channel, projectRoot))
  }
}
