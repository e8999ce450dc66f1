/*
 * A suspending callable whose only work is calling createLayoutForRunNodeEntities.
 */
package fleet.frontend.run.api

internal object RunnerRunnerEntryPointClosure2 : suspend () -> Unit {
  override suspend fun invoke() {
    createLayoutForRunNodeEntities()
  }
}
