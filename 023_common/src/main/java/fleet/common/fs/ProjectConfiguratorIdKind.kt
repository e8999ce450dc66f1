package fleet.common.fs

import fleet.schema.protocol.SchemaDataKind

/** Schema data kind of a setting whose value is a project configurator id ([ConfiguratorId]). */
object ProjectConfiguratorIdKind : SchemaDataKind
