/*
 * Turns each FUS config response text into an EventLogConfigVersions and forwards it to the
 * wrapped collector. If parsing fails, a warning is logged and nothing is emitted, so downstream
 * only ever receives configs that parsed.
 */
package fleet.reporting.fus.impl

import com.jetbrains.fus.reporting.model.config.v4.EventLogConfigVersions
import fleet.dock.connectors.fus.FusApiKind
import fleet.util.async.catching
import kotlinx.coroutines.flow.FlowCollector

/**
 * Parse response from FUS config API and transform into [EventLogConfigVersions].
 * Exceptions are swallowed and logged.
 **/
internal class FusConfigParseCollector<T>(
  private val collector: FlowCollector<EventLogConfigVersions>,
  private val fusKind: FusApiKind,
  private val fleetVersion: String,
) : FlowCollector<String> {
  override suspend fun emit(value: String) {
    val responseText = value
    // A parse failure is logged and becomes null through getOrNull, so emit returns normally
    // instead of throwing.
    catching {
      parseFusConfig(responseText, fusKind, fleetVersion)
    }.onFailure {
      if (FusApiImpl.logger.isWarnEnabled) FusApiImpl.logger.warn(it, "Failed to deserialize FUS config")
    }.getOrNull()?.also {
      // The downstream emit runs outside catching, so exceptions thrown downstream still reach the
      // caller.
      collector.emit(it)
    }
  }
}
