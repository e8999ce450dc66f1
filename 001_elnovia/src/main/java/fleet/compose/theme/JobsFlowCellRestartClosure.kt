/*
 * Callback object that takes no arguments and does nothing when invoked.
 */
package fleet.compose.theme

internal object JobsFlowCellRestartClosure : () -> Unit {
  override fun invoke(): Unit = Unit
}
