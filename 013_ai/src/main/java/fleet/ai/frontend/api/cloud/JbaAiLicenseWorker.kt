/*
 * Registers a worker that watches the JBA authentication status. For an authenticated user, it
 * fetches a new Grazie token for the resolved cloud URL and stores it.
 */
package fleet.ai.frontend.api.cloud

import com.jetbrains.rhizomedb.ChangeScope
import fleet.authentication.JbaAuthenticationStatus
import fleet.authentication.jbaAuthenticationStatus
import fleet.kernel.plugins.worker
import fleet.kernel.rete.asValuesFlow
import fleet.kernel.rete.query
import kotlinx.coroutines.flow.collectLatest

fun ChangeScope.registerJbaStatusWorker() {
  worker("AI License Worker") {
    val statusQuery = query { jbaAuthenticationStatus() }
    // collectLatest cancels a token request still in progress when the status changes again.
    statusQuery.asValuesFlow().collectLatest { status ->
      when (status) {
        is JbaAuthenticationStatus.Authenticated -> {
          val user = status.user
          val url = obtainGrazieCloudUrlState().let { state ->
            if (state !is GrazieCloudUrlState.Resolved) {
              return@collectLatest
            }
            state.url
          }
          // A null token ends this round without storing anything.
          val token = user.obtainNewToken(url) ?: return@collectLatest
          setGrazieToken(user, token)
        }
        else -> return@collectLatest
      }
    }
  }
}
