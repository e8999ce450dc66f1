/*
 * Carries an authentication error message plus an optional suggested action that the user can
 * trigger. The nested companion builds that action by mapping a known trigger to its button text
 * and optional description.
 */
package fleet.ai.frontend.api.cloud

import fleet.ai.frontend.auth.AuthenticationActionIds
import fleet.authentication.AuthenticationActionId
import elnovia.model.Trigger

data class AiAuthenticationError(val message: String, val fix: Fix? = null) {
    data class Fix(val text: String, val description: String?, val trigger: Trigger) {
        companion object {
            /**
             * Any trigger not listed returns null, so the error carries no action. For example,
             * JBALogIn gives "Log In…" with a description, while the other triggers give a null
             * description.
             */
            fun from(trigger: Trigger): Fix? {
                val (text, description) = when (trigger) {
                    AuthenticationActionId.JBALogIn -> "Log In…" to "Log In to JetBrains Account…"
                    AuthenticationActionId.JBAManageLicenses -> "Manage AI License" to null
                    AuthenticationActionIds.getProLicense -> "Get AI Pro License" to null
                    AuthenticationActionIds.activateLicense -> "Activate AI License" to null
                    AuthenticationActionIds.contactSupport -> "Contact Support" to null
                    // Shares the label used for contactSupport; the stored trigger still tells the
                    // two apart.
                    AuthenticationActionIds.requestLimitsIncrease -> "Contact Support" to null
                    else -> return null
                }
                return Fix(text, description, trigger)
            }
        }
    }
}
