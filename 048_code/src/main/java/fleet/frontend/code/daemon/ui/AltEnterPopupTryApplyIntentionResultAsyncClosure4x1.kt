/*
 * Suspending callback that, when invoked, runs closeInChange on the captured entity.
 */
package fleet.frontend.code.daemon.ui

internal class AltEnterPopupTryApplyIntentionResultAsyncClosure4x1(
  private val state: AltEnterEntity
) : suspend () -> Unit {
  override suspend fun invoke() {
    closeInChange(state)
  }
}
