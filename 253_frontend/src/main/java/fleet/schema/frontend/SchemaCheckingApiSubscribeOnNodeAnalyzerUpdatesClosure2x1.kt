/*
 * Adds one to a schema worker state's checks-in-progress counter within a database change.
 */
package fleet.schema.frontend

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.getRequired

internal class SchemaCheckingApiSubscribeOnNodeAnalyzerUpdatesClosure2x1(
  private val state: SchemaWorkerStateEntity,
) : (ChangeScope) -> Unit {
  override fun invoke(change: ChangeScope) {
    val checksInProgressAttr = with(SchemaWorkerStateEntity) { checksInProgressAttr }
    with(change) {
      // Reads the stored count and writes back one more, so 2 becomes 3.
      state[checksInProgressAttr] = state.getRequired(checksInProgressAttr) + 1
    }
  }
}
