/*
 * A change body that does nothing; typeTextFromOffset runs it before each line-end check.
 */
package fleet.plugins.devkit.frontend

import com.jetbrains.rhizomedb.ChangeScope

internal object EmptyChange2 : Function1<ChangeScope, Unit> {
  override fun invoke(scope: ChangeScope) {
    // No-op
  }
}
