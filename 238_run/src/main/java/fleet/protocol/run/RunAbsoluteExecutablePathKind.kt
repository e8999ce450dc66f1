package fleet.protocol.run

import fleet.schema.protocol.SchemaDataKind

/**
 * Schema marker for absolute executable paths used by run protocol.
 */
object RunAbsoluteExecutablePathKind : SchemaDataKind
