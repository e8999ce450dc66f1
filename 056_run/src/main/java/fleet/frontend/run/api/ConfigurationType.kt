package fleet.frontend.run.api

import fleet.schema.common.ObjectSchema
import fleet.frontend.FleetExperimental

/**
 * Opt-in is needed because the schema refers to experimental run task types.
 */
@OptIn(FleetExperimental::class)
interface ConfigurationType {
  /**
   * Defines and returns a name that will be suggested to the user if they decide to create a new run configuration of this type.
   */
  fun suggestName(): String? = null

  /**
   * Defines the [RunTask] and [TaskParameters] subtypes that this configuration may contain
   */
  fun ObjectSchema.Context.defineSchema()
}
