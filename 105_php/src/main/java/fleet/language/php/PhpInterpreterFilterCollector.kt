package fleet.language.php

import fleet.common.topology.Host
import fleet.php.common.PhpTool
import fleet.php.common.toToolchainDescription
import fleet.php.protocol.PHP_TOOLCHAIN_KIND
import kotlinx.coroutines.flow.FlowCollector

// Passes on only the tools that resolve to a PHP interpreter toolchain on the host.
class PhpInterpreterFilterCollector<T>(
  private val unsafeFlow: FlowCollector<T>,
  private val host: Host,
) : FlowCollector<T> {
  /**
   * The downstream collector receives the original value unchanged; the resolved description is
   * only used as a test and then dropped.
   */
  override suspend fun emit(value: T) {
    // The cast throws ClassCastException for any value that is not a PhpTool, despite the generic
    // T.
    val tool = value as PhpTool
    val description = tool.toToolchainDescription(host, PHP_TOOLCHAIN_KIND)
    if (description != null) {
      unsafeFlow.emit(value)
    }
  }
}
