/*
 * Singleton SchemaDataKind with no members and no behaviour of its own.
 */
package fleet.protocol.run

import fleet.schema.protocol.SchemaDataKind

object RunAbsoluteDirectoryPathKind : SchemaDataKind
