/*
 * Deletes the GrazieCloudAuthorizationProgress entity inside a change scope when singleOrNull
 * finds one.
 */
package fleet.ai.frontend.api.cloud

import com.jetbrains.rhizomedb.ChangeScope

internal val GrazieCloudUserStateGetGrazieJbaAuthTokenClosure5: ChangeScope.() -> Unit? = {
  GrazieCloudAuthorizationProgress.singleOrNull()?.let {
    delete(it)
  }
}
