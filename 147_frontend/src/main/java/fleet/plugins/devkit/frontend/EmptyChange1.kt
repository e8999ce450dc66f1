/*
 * A change body that does nothing; typeTextFromOffset passes it to change before rechecking the
 * document.
 */
package fleet.plugins.devkit.frontend

import com.jetbrains.rhizomedb.ChangeScope

internal object EmptyChange1 : Function1<ChangeScope, Unit> {
  override fun invoke(scope: ChangeScope) {
    // No-op
  }
}
