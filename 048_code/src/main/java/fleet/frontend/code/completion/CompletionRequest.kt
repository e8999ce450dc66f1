/*
 * Holds one completion request: the auto-popup and smart flags plus a local offset anchor.
 */
package fleet.frontend.code.completion

import fleet.common.document.LocalAnchor

data class CompletionRequest(
  val autoPopup: Boolean, val smart: Boolean, val offsetAnchor: LocalAnchor,
)
