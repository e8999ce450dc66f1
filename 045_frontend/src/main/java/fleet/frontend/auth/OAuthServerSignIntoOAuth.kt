package fleet.frontend.auth

import elnovia.windowManagement.api.WindowManager
import fleet.common.oauth.OAuthResult
import fleet.common.oauth.OAuthServer

suspend fun OAuthServer.signIntoOAuth(
  scopes: Collection<String>,
  authPath: String,
  windowManager: WindowManager,
  windowId: Long?,
): OAuthResult = signIntoOAuth(this, scopes, authPath, windowManager, windowId)
