/*
 * Gives each enum entry an ActionId built from its string value.
 */
package fleet.plugins.space.actions

import elnovia.model.ActionId

enum class SpaceActionIds(idValue: String) {
    SingIn("codecanvas/sign-in");

    val id: ActionId = ActionId(idValue)
}
