/*
 * Sets up the builder for the jump action of one view type. The type's icon,
 * JUMP_TO_TOOL_ACTION_TAG and the descriptor's tags go on first, followed by the default
 * location's requirements, the shortcuts and the descriptor's name aliases. The presenter comes
 * from dynamic, given a closure that holds the location, window, view type entity, id and optional
 * target group.
 */
package fleet.frontend.navigation

import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.actions.allowSupervisor
import fleet.frontend.layout.JUMP_TO_TOOL_ACTION_TAG
import fleet.navigation.common.api.ViewTypeId
import elnovia.model.ActionBuilder
import elnovia.model.CommonTrigger
import elnovia.model.Presenter

// Configures the action that jumps to an existing view of the given view type.
internal class ViewDslViewTypeClosure2x1x2x1(
  private val viewType: ViewTypeDescriptor<*, *>,
  private val jumpActionDesc: ToolActionDescriptor,
  private val defaultLocationDescriptor: DefaultLocationDescriptor,
  private val aliases: List<CommonTrigger>,
  private val viewTypeEntity: ViewTypeEntity,
  private val viewTypeId: ViewTypeId<Any?>,
) : (ActionBuilder) -> Presenter {
  override fun invoke(action: ActionBuilder): Presenter {
    action.setDefaultIcon(viewType.icon)
    action.tags(JUMP_TO_TOOL_ACTION_TAG)
    action.allowSupervisor()
    action.tags(*jumpActionDesc.tags.toTypedArray())

    defaultLocationDescriptor.requirements.forEach(action::addRequirement)
    aliases.forEach(action::shortcut)
    action.nameAliases(*jumpActionDesc.aliases.toTypedArray())

    // The target tab group is optional while the window is required; both handles are taken here
    // so the closure below can read them.
    val targetGroup = action.optional(FleetDataKeys.targetTabGroupEntity)
    val window = action.required(FleetDataKeys.window)

    return action.dynamic(
      ViewDslViewTypeClosure2x1x2x1x3(
        defaultLocationDescriptor,
        window,
        viewTypeEntity,
        viewTypeId,
        targetGroup
      )
    )
  }
}
