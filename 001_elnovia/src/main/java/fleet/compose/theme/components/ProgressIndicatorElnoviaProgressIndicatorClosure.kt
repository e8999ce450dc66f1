/*
 * Function object that always returns the ProgressIndicatorState given at construction.
 */
package fleet.compose.theme.components

internal class ProgressIndicatorElnoviaProgressIndicatorClosure(private val initialIndicatorState: ProgressIndicatorState):() -> ProgressIndicatorState {
  override fun invoke(): ProgressIndicatorState {
    return initialIndicatorState
  }

}
