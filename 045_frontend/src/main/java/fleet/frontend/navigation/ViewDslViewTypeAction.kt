/*
 * Builds the presenter for an action that opens a view type at its default location. The icon,
 * requirements, shortcuts, name aliases and tags are set on the builder first. A dynamic presenter
 * then asks the location provider for a location and adds a callback only when one is returned.
 * That callback launches a coroutine that navigates there, using the optional target tab group and
 * the required window.
 */
package fleet.frontend.navigation

import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.actions.allowSupervisor
import fleet.frontend.layout.NEW_TOOL_ACTION_TAG
import fleet.frontend.layout.ShowOpts
import fleet.navigation.common.api.ViewTypeId
import kotlinx.coroutines.launch
import elnovia.model.ActionBuilder
import elnovia.model.CommonTrigger
import elnovia.model.Presenter

internal class ViewDslViewTypeAction(
    private val viewType: ViewTypeDescriptor,
    private val defaultLocationDescriptor: DefaultLocationDescriptor,
    private val aliases: List<CommonTrigger>,
    private val newActionDesc: ToolActionDescriptor,
    private val viewTypeId: ViewTypeId,
) : (ActionBuilder) -> Presenter {

    override fun invoke(actionBuilder: ActionBuilder): Presenter {
        actionBuilder.setDefaultIcon(viewType.icon)
        // The default location's requirements are added to the action unchanged, one by one.
        for (requirement in defaultLocationDescriptor.requirements) {
            actionBuilder.addRequirement(requirement)
        }
        for (alias in aliases) {
            actionBuilder.shortcut(alias)
        }
        actionBuilder.nameAliases(*newActionDesc.aliases.toTypedArray())
        actionBuilder.tags(NEW_TOOL_ACTION_TAG)
        actionBuilder.allowSupervisor()
        // NEW_TOOL_ACTION_TAG is added before the descriptor's own tags, so it is present even
        // when the descriptor's tag list is empty.
        actionBuilder.tags(*newActionDesc.tags.toTypedArray())

        // Both keys are declared here but read only inside the callback via getValue; targetGroup
        // may resolve to null.
        val targetGroup = actionBuilder.optional(FleetDataKeys.targetTabGroupEntity)
        val window = actionBuilder.required(FleetDataKeys.window)
        return actionBuilder.dynamic {
            // The action is only offered when a default location can be resolved
            val location: Any? = defaultLocationDescriptor.defaultLocation.locationProvider(this)
            if (location != null) {
                callback {
                    coroutineScope.launch {
                        val targetGroupEntity = getValue(targetGroup)
                        val windowEntity = getValue(window)
                        val opts = ShowOpts(
                            replace = true,
                            tentative = true,
                            targetTabGroupEntity = targetGroupEntity,
                            present = true,
                            window = windowEntity
                        )
                        // The location is the one resolved when the dynamic block ran and is not
                        // looked up again when the callback fires. The replace, tentative and
                        // present flags are always true, whatever the descriptor says.
                        navigate(viewTypeId, location, opts)
                    }
                }
            }
        }
    }
}
