package fleet.protocol.run

import fleet.schema.protocol.SchemaDataKind

/**
 * Schema data kind for a relative path to a directory.
 */
object RunRelativeDirectoryPathKind : SchemaDataKind
