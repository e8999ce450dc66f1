/*
 * Shared no-argument function that returns null each time it is invoked.
 */
package fleet.compose.theme

internal object JobsFlowCellRestartStateClosure : () -> Nothing? {
  override fun invoke(): Nothing? = null
}
