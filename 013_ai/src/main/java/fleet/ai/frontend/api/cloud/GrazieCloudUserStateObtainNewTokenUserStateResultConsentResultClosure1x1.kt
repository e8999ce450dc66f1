/*
 * Returns the consent of userState, or null when that entity no longer exists.
 */
package fleet.ai.frontend.api.cloud

import com.jetbrains.rhizomedb.takeIfExists

internal fun GrazieCloudUserStateObtainNewTokenUserStateResultConsentResultClosure1x1(userState: AuthUserStateEntity): () -> ConsentResult? = {
  userState.takeIfExists()?.consent
}
