/*
 * Declares aiAnnouncementViaChat as an extension on ContributionScope, with an empty body.
 */
package fleet.ai.frontend

import fleet.kernel.plugins.ContributionScope

fun ContributionScope.aiAnnouncementViaChat() {
}
