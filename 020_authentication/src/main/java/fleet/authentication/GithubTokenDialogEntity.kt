/*
 * Holds dialog entity state for GitHub token entry: the callback, the error text and the
 * validation flag.
 */
package fleet.authentication

import fleet.frontend.layout.LegacyDialogEntity as DialogEntity

interface GithubTokenDialogEntity : DialogEntity {
  var credentialsCallback: CredentialsCallback
  var errorMessage: String?
  var validationInProgress: Boolean
}
