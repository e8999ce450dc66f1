/*
 * Maps each emitted ProtocolPath to a PhpTool and forwards it downstream.
 */
package fleet.language.php

import fleet.api.ProtocolPath
import fleet.php.common.PhpTool
import kotlinx.coroutines.flow.FlowCollector

class PhpComposerMapCollector<T>(
  private val unsafeFlow: FlowCollector<PhpTool>,
) : FlowCollector<T> {
  override suspend fun emit(value: T) {
    // A value that is not a ProtocolPath throws ClassCastException.
    val tool = PhpTool((value as ProtocolPath).joinToString())
    unsafeFlow.emit(tool)
  }
}
