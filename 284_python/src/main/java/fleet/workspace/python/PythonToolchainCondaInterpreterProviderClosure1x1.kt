/*
 * Watches the host's conda setting and, for each value delivered, picks a conda executable,
 * discovers its environments and sends them, newest Python first, to the producer scope.
 */
package fleet.workspace.python

import fleet.common.settings.querySettingKeyOnHost
import fleet.common.topology.Host
import fleet.common.topology.parseToFileAddress
import fleet.kernel.rete.collect
import fleet.kernel.rete.query
import fleet.python.common.condaSettingsKey
import fleet.python.common.conda.getSystemCondaExecutable
import fleet.toolchain.protocol.ToolchainDescription
import fleet.util.logging.KLogger
import fleet.workspace.python.toolchain.discoverCondaEnvironments
import kotlinx.coroutines.channels.ProducerScope

private val logger: KLogger by lazy(PythonToolchainLoggerClosure2)

internal class PythonToolchainCondaInterpreterProviderClosure1x1(private val host: Host) : suspend (ProducerScope<List<ToolchainDescription>>) -> Unit {
  override suspend fun invoke(scope: ProducerScope<List<ToolchainDescription>>) {
    // The block runs once per setting value that collect delivers, and every run ends in exactly
    // one send.
    collect(query { querySettingKeyOnHost(host.hostId, condaSettingsKey) }) { settingKey ->
      // A configured conda path takes precedence; otherwise fall back to the system conda
      val condaExecutableFileAddress = settingKey.takeIf { it.isNotBlank() }?.let { command ->
        host.fs.parseToFileAddress(command).getOrElse {
          // The parse failure becomes null, so the system conda lookup below is used instead.
          logger.info { "Failed to parse ${condaSettingsKey.key}: $settingKey" }
          null
        }
      } ?: getSystemCondaExecutable(host)

      // With neither a configured nor a system conda, an empty list is still sent.
      val result = if (condaExecutableFileAddress == null) {
        emptyList()
      }
      else {
        // Sorting comes before distinct, which keeps the first occurrence of each duplicate.
        discoverCondaEnvironments(condaExecutableFileAddress)
          .sortedByDescending(PythonVersion::from)
          .distinct()
      }
      logger.info { "Conda python interpreters discovered: $result" }
      // send can suspend until the channel accepts the list.
      scope.send(result)
    }
  }
}
