/*
 * Turns each Boolean validity flag into null or an Error, forwarded downstream.
 */
package fleet.mercury.frontend.schema

import kotlinx.coroutines.flow.FlowCollector

class XcodeProjectNameValidationCollector<T>(
  private val downstream: FlowCollector<Error?>,
) : FlowCollector<T> {
  override suspend fun emit(value: T) {
    // Non-Boolean values throw ClassCastException here.
    val isValid = value as Boolean
    downstream.emit(if (isValid) null else Error("Invalid project name"))
  }
}
