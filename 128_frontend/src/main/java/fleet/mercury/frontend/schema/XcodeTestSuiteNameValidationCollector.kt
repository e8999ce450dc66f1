/*
 * Maps each Boolean result to null or a test-suite Error for the downstream collector.
 */
package fleet.mercury.frontend.schema

import kotlinx.coroutines.flow.FlowCollector

class XcodeTestSuiteNameValidationCollector<T>(
  private val downstream: FlowCollector<Error?>,
) : FlowCollector<T> {
  override suspend fun emit(value: T) {
    // The cast throws unless T is Boolean.
    val isValid = value as Boolean
    downstream.emit(if (isValid) null else Error("Invalid test suite"))
  }
}
