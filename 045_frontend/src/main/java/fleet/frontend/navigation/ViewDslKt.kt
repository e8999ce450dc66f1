/*
 * Builds tool-action and default-location descriptors by running caller-supplied builder lambdas
 * against local collector objects, then registers a view type. viewType builds the view type and
 * stores it in a new ViewTypeEntity keyed by its id. It then claims that id as an action owner. If
 * the view type has a default location provider, viewType resolves it using the display name,
 * falling back to the id, and registers a "new" and a "jump" action for whichever descriptors the
 * provider defined. The builders only write into captured local lists and vars, so those values
 * are read after the builder returns.
 */
package fleet.frontend.navigation

import fleet.frontend.actions.actionOwners
import fleet.frontend.actions.actions
import fleet.kernel.plugins.ContributionPoint
import fleet.kernel.plugins.ContributionScope
import fleet.navigation.common.api.ViewTypeId
import kotlinx.serialization.KSerializer
import elnovia.model.ActionId
import elnovia.model.ActionTag
import elnovia.model.CommonTrigger
import elnovia.model.LookupScope
import elnovia.model.Requirement
import elnovia.model.RequirementsBuilder
import elnovia.model.Trigger

/**
 * The builder may rename the object or append triggers, tags and aliases; duplicates are kept in
 * call order, and a name set by the builder replaces the default argument.
 */
fun toolActionDescriptor(name: String, builder: (ToolActionBuilder) -> Unit): ToolActionDescriptor {
  val triggers = ArrayList<Trigger>()
  val aliases = ArrayList<String>()
  val tags = ArrayList<ActionTag>()
  object : ToolActionBuilder {
    override var name: String = name

    override fun trigger(trigger: Trigger) {
      triggers.add(trigger)
    }

    override fun tag(tag: ActionTag) {
      tags.add(tag)
    }

    override fun alias(alias: String) {
      aliases.add(alias)
    }
  }.also(builder).let {
    return ToolActionDescriptor(it.name, triggers, aliases, tags)
  }
}

/**
 * Jump and new descriptors stay null unless the provider calls the matching define method; a
 * second call replaces the first. For toolName "Terminal" the jump default name is "Jump to
 * Terminal Tool".
 */
fun <T> DefaultLocationProvider<T>.getDefaultLocation(toolName: String): DefaultLocationDescriptor<T> {
  var jumpActionDescriptor: ToolActionDescriptor? = null
  var newActionDescriptor: ToolActionDescriptor? = null
  val requirements = mutableListOf<Requirement<*>>()
  class DefaultLocationBuilderImpl : DefaultLocationBuilder<T>, RequirementsBuilder {
    override fun DefaultLocation(locationProvider: LookupScope.() -> T?): DefaultLocation<T> {
      return DefaultLocation.Impl(locationProvider)
    }

    override fun defineJumpAction(builder: ToolActionBuilder.() -> Unit) {
      jumpActionDescriptor = toolActionDescriptor("Jump to $toolName Tool", builder)
    }

    override fun defineNewAction(builder: ToolActionBuilder.() -> Unit) {
      newActionDescriptor = toolActionDescriptor("New $toolName Tool", builder)
    }

    override fun addRequirement(requirement: Requirement<*>) {
      requirements.add(requirement)
    }
  }
  // The provider must run before the descriptor is assembled, because only it fills requirements
  // and the two action vars.
  val defaultLocation = provider(DefaultLocationBuilderImpl())
  return DefaultLocationDescriptor(
    requirements = requirements,
    defaultLocation = defaultLocation,
    jumpActionDescriptor = jumpActionDescriptor,
    newActionDescriptor = newActionDescriptor,
  )
}

@ContributionPoint
fun <T : Any> ContributionScope.viewType(
  viewTypeId: ViewTypeId<T>,
  serializer: KSerializer<T>,
  builder: ViewTypeBuilder<T>.() -> Open<T>,
) {
  val viewType = buildViewType(viewTypeId, serializer, contributorScope, builder)
  val viewTypeEntity = new(ViewTypeEntity) {
    it[ViewTypeEntity.idAttr] = viewTypeId
    it[ViewTypeEntity.descAttr] = viewType
  }
  // Registers the view type id as an action owner.
  actionOwners {
    listOf(viewTypeId.id)
  }

  viewType.defaultLocation?.let { defaultLocationProvider ->
    val displayName = viewType.displayName ?: viewTypeId.id
    val defaultLocationDescriptor = defaultLocationProvider.getDefaultLocation(displayName) ?: return@let
    actions {
      defaultLocationDescriptor.newActionDescriptor?.let { newActionDesc ->
        val id = newActionDesc.triggers.filterIsInstance<ActionId>().firstOrNull()
        val aliases = newActionDesc.triggers.filterIsInstance<CommonTrigger>()
        action(
          id = id ?: ActionId("new-${viewTypeId.id}-tool"),
          name = newActionDesc.name,
          actionBuilder = ViewDslViewTypeClosure2x1x1x1(viewType, defaultLocationDescriptor, aliases, newActionDesc, viewTypeId)
        )
      }
      // Same id and alias rules as the new action, falling back to "jump-to-<id>-tool"; this
      // builder also receives the stored ViewTypeEntity.
      defaultLocationDescriptor.jumpActionDescriptor?.let { jumpActionDesc ->
        val id = jumpActionDesc.triggers.filterIsInstance<ActionId>().firstOrNull()
        val aliases = jumpActionDesc.triggers.filterIsInstance<CommonTrigger>()
        action(
          id = id ?: ActionId("jump-to-${viewTypeId.id}-tool"),
          name = jumpActionDesc.name,
          actionBuilder = ViewDslViewTypeClosure2x1x2x1(
            viewType,
            jumpActionDesc,
            defaultLocationDescriptor,
            aliases,
            viewTypeEntity,
            viewTypeId
          )
        )
      }
    }
  }
}

/**
 * Registers MyLocation's view type with ViewDslTestClosure as its builder.
 */
private fun ContributionScope.test() {
  viewType(MyLocation.viewType, MyLocation.serializer(), ViewDslTestClosure)
}
