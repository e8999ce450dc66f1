package fleet.common

import com.jetbrains.rhizomedb.ChangeScope

/**
 * Deletes the progress provider entity once its work has ended.
 */
internal class GlobalProgressProviderWithSimpleProgressClosure3x1(
  private val progressProvider: SimpleProgressProvider,
) : (ChangeScope) -> Unit {
  override fun invoke(change: ChangeScope) {
    change.delete(progressProvider)
  }
}
