/*
 * Signs into a Space instance through the generic browser OAuth flow, aiming it at the CodeCanvas
 * server for that instance and a fixed auth path.
 */
package fleet.frontend.auth

import fleet.common.oauth.OAuthResult
import fleet.common.oauth.OAuthServer
import elnovia.windowManagement.api.WindowManager

suspend fun signIntoSpace(
  instance: String,
  scopes: Collection<String> = emptyList(),
  windowManager: WindowManager,
  windowId: Long?,
): OAuthResult =
  run {
    signIntoOAuth(
      server = OAuthServer.CodeCanvas(instance),
      scopes = scopes,
      authPath = "codecanvas/auth",
      windowManager = windowManager,
      windowId = windowId
    )
  }
