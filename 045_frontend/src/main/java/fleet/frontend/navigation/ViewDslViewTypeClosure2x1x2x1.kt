/*
 * Builds the action that jumps to a tool of one view type. It copies the icon, tags, requirements,
 * shortcuts and name aliases onto the builder, declares the window and target tab group as inputs,
 * and returns a dynamic presenter. That presenter gets a callback only when the default location
 * provider yields a location. The callback launches a coroutine that either opens a new view there
 * or passes an already open view of this type in the same window to a change.
 */
package fleet.frontend.navigation

import com.jetbrains.rhizomedb.DbContext
import com.jetbrains.rhizomedb.impl.lookupImpl

import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.actions.allowSupervisor
import fleet.frontend.layout.JUMP_TO_TOOL_ACTION_TAG
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.window
import fleet.kernel.change
import fleet.navigation.common.api.ViewTypeId

import kotlinx.coroutines.launch

import elnovia.model.ActionBuilder
import elnovia.model.CommonTrigger
import elnovia.model.LookupScope
import elnovia.model.Presenter

internal class ViewDslViewTypeClosure2x1x2x1(
  private val viewType: ViewTypeDescriptor<*>,
  private val jumpActionDesc: ToolActionDescriptor,
  private val defaultLocationDescriptor: DefaultLocationDescriptor<*>,
  private val aliases: List<CommonTrigger>,
  private val viewTypeEntity: ViewTypeEntity<*>,
  private val viewTypeId: ViewTypeId<*>,
) : (ActionBuilder) -> Presenter {

  override fun invoke(action: ActionBuilder): Presenter {
    action.defaultIcon = viewType.icon
    action.tags(JUMP_TO_TOOL_ACTION_TAG)
    action.allowSupervisor()
    action.tags(*jumpActionDesc.tags.toTypedArray())
    defaultLocationDescriptor.requirements.forEach(action::addRequirement)
    aliases.forEach(action::shortcut)
    action.nameAliases(*jumpActionDesc.aliases.toTypedArray())

    // Both inputs are declared before the dynamic block so the callback can read them with
    // getValue. The tab group is optional, so navigation may get no group.
    val targetGroup = action.optional(FleetDataKeys.targetTabGroupEntity)
    val window = action.required(FleetDataKeys.window)

    // If the location provider returns null, no callback is set for the action.
    return action.dynamic {
      (defaultLocationDescriptor.defaultLocation.locationProvider as (LookupScope) -> Any?)(this)?.let { location ->
        callback {
          coroutineScope.launch {
            val windowEntity = getValue(window)
            // Reuse a tool of this view type already open in the same window
            val existingTool = lookupImpl(
              DbContext.threadBound.impl,
              ViewDslViewTypeExistingToolClosure2x1x2x1x3x1x1x1x1,
              viewTypeEntity,
              ViewEntity::class
            ).filterIsInstance<ViewEntity<*>>().firstOrNull { it.window() == windowEntity }
            // Only the first view found in this window is used. With none, navigate opens a
            // focused view at the location, in the target group when one was given.
            if (existingTool == null) {
              navigate(
                @Suppress("UNCHECKED_CAST") (viewTypeId as ViewTypeId<Any>),
                location,
                ShowOpts(
                  focus = true,
                  tabGroup = getValue(targetGroup),
                  window = getValue(window),
                )
              )
            }
            else {
              change(ViewDslViewTypeClosure2x1x2x1x3x1x1x1x1(existingTool, windowEntity))
            }
          }
        }
      }
    }
  }
}
