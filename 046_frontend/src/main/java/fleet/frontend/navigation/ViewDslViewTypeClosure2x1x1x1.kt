/*
 * Sets up the builder for an action that creates a view of one view type. It copies the type's
 * icon, the default location's requirements, the shortcuts, and the descriptor's name aliases and
 * tags onto the action, and adds NEW_TOOL_ACTION_TAG. It then returns a dynamic presenter built
 * from the location, the view type id and the declared data keys.
 */
package fleet.frontend.navigation

import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.actions.allowSupervisor
import fleet.frontend.layout.NEW_TOOL_ACTION_TAG
import fleet.navigation.common.api.ViewTypeId
import elnovia.model.ActionBuilder
import elnovia.model.CommonTrigger
import elnovia.model.Presenter

// Configures the action that opens a new view of the given view type.
internal class ViewDslViewTypeClosure2x1x1x1(
  private val viewType: ViewTypeDescriptor<*>,
  private val defaultLocationDescriptor: DefaultLocationDescriptor<*>,
  private val aliases: List<CommonTrigger>,
  private val newActionDesc: ToolActionDescriptor,
  private val viewTypeId: ViewTypeId<*>,
) : (ActionBuilder) -> Presenter {
  override fun invoke(action: ActionBuilder): Presenter {
    action.defaultIcon = viewType.icon
    defaultLocationDescriptor.requirements.forEach(action::addRequirement)
    aliases.forEach(action::shortcut)
    action.nameAliases(*newActionDesc.aliases.toTypedArray())
    action.tags(NEW_TOOL_ACTION_TAG)
    action.allowSupervisor()
    action.tags(*newActionDesc.tags.toTypedArray())

    // Both data keys are declared before dynamic is called, so their handles can be captured by
    // the presenter closure; only the window is required.
    val targetGroup = action.optional(FleetDataKeys.targetTabGroupEntity)
    val window = action.required(FleetDataKeys.window)

    return action.dynamic(ViewDslViewTypeClosure2x1x1x1x3(defaultLocationDescriptor, viewTypeId, targetGroup, window))
  }
}
