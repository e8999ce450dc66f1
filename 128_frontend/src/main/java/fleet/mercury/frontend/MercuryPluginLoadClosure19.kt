/*
 * Returns the action IDs of XcodeSelectDevelopmentTeamGotoProvider and
 * XcodeSetBundleIdentifierGotoProviderFactory, in that order, as a new list on each call.
 */
package fleet.mercury.frontend

import fleet.mercury.frontend.util.XcodeSelectDevelopmentTeamGotoProvider
import fleet.mercury.frontend.util.XcodeSetBundleIdentifierGotoProviderFactory
import elnovia.model.ActionId

internal object MercuryPluginLoadClosure19 : () -> List<ActionId> {
  override fun invoke(): List<ActionId> = listOf(
    XcodeSelectDevelopmentTeamGotoProvider.actionId,
    XcodeSetBundleIdentifierGotoProviderFactory.actionId
  )
}
