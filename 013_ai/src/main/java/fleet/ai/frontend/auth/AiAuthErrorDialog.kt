package fleet.ai.frontend.auth

import fleet.ai.frontend.api.cloud.AiAuthenticationError
import fleet.frontend.layout.LegacyDialogEntity as DialogEntity

/**
 * Dialog entity that carries the authentication error it shows.
 */
interface AiAuthErrorDialog : DialogEntity {
  var error: AiAuthenticationError
}
