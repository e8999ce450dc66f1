package fleet.mercury.frontend.schema

import kotlinx.coroutines.flow.FlowCollector

/** Turns each validity flag into an error for an invalid test suite, or null when it is valid. */
class TestSuiteValidationCollector(
  private val downstream: FlowCollector<Error?>,
) : FlowCollector<Boolean> {
  override suspend fun emit(value: Boolean) {
    // A true flag maps to null and a false flag maps to a fresh error, so exactly one value goes
    // downstream per flag.
    val errorOrNull = value.takeIf { !it }?.let { Error("Invalid test suite") }
    downstream.emit(errorOrNull)
  }
}
