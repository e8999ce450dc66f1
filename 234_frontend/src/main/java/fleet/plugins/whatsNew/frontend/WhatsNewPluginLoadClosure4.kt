/*
 * Returns a one-element list holding only OpenWhatsNewActionID, unchanged on every call.
 */
package fleet.plugins.whatsNew.frontend

import elnovia.model.ActionId

internal object WhatsNewPluginLoadClosure4 : () -> List<ActionId> {
  override fun invoke(): List<ActionId> =
    listOf(OpenWhatsNewActionID)
}
