/*
 * A change body that does nothing; it runs after line-end handling, before the caret offset is
 * read again.
 */
package fleet.plugins.devkit.frontend

import com.jetbrains.rhizomedb.ChangeScope

internal object EmptyChange3 : Function1<ChangeScope, Unit> {
  override fun invoke(scope: ChangeScope) {
    // No-op
  }
}
