package fleet.ai.frontend.auth

import fleet.ai.frontend.api.cloud.GrazieCloudAuthorizationProgress

/**
 * Authorization counts as in progress exactly while a GrazieCloudAuthorizationProgress entity
 * exists; its contents are not inspected.
 */
internal fun isAuthInProgress(): Boolean {
  val authProgress = GrazieCloudAuthorizationProgress.singleOrNull()
  val authorizing = authProgress != null
  return authorizing
}
