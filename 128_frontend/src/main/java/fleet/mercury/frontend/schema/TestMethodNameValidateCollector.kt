package fleet.mercury.frontend.schema

import kotlinx.coroutines.flow.FlowCollector

/**
 * Adapts a flow of validity flags into a flow of nullable errors; a null means no error.
 */
class TestMethodNameValidateCollector(
  private val thisUnsafeFlow: FlowCollector<Error?>
) : FlowCollector<Boolean> {
  // Maps each validity flag to an error, or to null when the test method is valid
  override suspend fun emit(value: Boolean) {
    val error = if (!value) Error("Invalid test method") else null
    thisUnsafeFlow.emit(error)
  }
}
