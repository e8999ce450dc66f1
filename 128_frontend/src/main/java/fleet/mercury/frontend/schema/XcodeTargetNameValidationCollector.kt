/*
 * Converts each validity flag into a target-name Error or null, emitted downstream.
 */
package fleet.mercury.frontend.schema

import kotlinx.coroutines.flow.FlowCollector

class XcodeTargetNameValidationCollector<T>(
  private val downstream: FlowCollector<Error?>,
) : FlowCollector<T> {
  override suspend fun emit(value: T) {
    // Any value not a Boolean fails this cast.
    val isValid = value as Boolean
    downstream.emit(if (isValid) null else Error("Invalid target name"))
  }
}
