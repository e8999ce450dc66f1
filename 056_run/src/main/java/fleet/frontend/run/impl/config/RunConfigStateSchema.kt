package fleet.frontend.run.impl.config

import fleet.schema.common.UnionSchema

/** The run configuration file schema before any configuration type is registered. */
internal val runConfigStateSchema: UnionSchema.Context.() -> Unit = {
  canBeObject { RunConfigObjectSchema(emptyList()).invoke(this) }
}
