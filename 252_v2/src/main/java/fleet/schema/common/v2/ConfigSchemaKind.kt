package fleet.schema.common.v2

/** Marks a kind of config value that daemons and completion providers are registered for. */
interface ConfigSchemaKind
