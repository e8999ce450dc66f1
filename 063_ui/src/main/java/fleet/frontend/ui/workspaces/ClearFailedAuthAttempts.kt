/*
 * Database change that deletes every FailedAuthAttempt entity; RetryLoginHandler submits it
 * through changeAsync.
 */
package fleet.frontend.ui.workspaces

import com.jetbrains.rhizomedb.ChangeScope
import fleet.frontend.connection.FailedAuthAttempt

internal object ClearFailedAuthAttempts : (ChangeScope) -> Unit {
    override fun invoke(scope: ChangeScope) {
      for (attempt in FailedAuthAttempt.all()) {
        scope.delete(attempt)
      }
    }
  }
