/*
 * Holds the action identifier string for the Amper import action.
 */
package fleet.plugins.amper.frontend

import elnovia.model.ActionId

internal object AmperActionIds {
    val import = ActionId("amper-import")
}
