/*
 * Forwards null for a valid test method flag, else an Error, one per emission.
 */
package fleet.mercury.frontend.schema

import kotlinx.coroutines.flow.FlowCollector

class XcodeTestMethodNameValidationCollector<T>(
  private val downstream: FlowCollector<Error?>,
) : FlowCollector<T> {
  override suspend fun emit(value: T) {
    val isValid = value as Boolean
    // False yields the Error, true yields null.
    downstream.emit(if (isValid) null else Error("Invalid test method"))
  }
}
