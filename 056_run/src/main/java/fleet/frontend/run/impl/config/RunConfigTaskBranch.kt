package fleet.frontend.run.impl.config

import fleet.frontend.run.api.ConfigurationType
import fleet.schema.common.ObjectSchema

/** The object branch of the run configuration file: its name and configurations of the given types. */
internal fun runConfigTaskBranch(tasks: List<Pair<String, ConfigurationType>>): (ObjectSchema.Context) -> Unit =
  RunConfigObjectSchema(tasks)
