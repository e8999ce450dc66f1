package fleet.protocol.run

import fleet.schema.protocol.SchemaDataKind

/**
 * Schema marker for absolute file paths used by run protocol.
 */
object RunAbsoluteFilePathKind : SchemaDataKind
