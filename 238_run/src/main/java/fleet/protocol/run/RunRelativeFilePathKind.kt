/*
 * Another SchemaDataKind object with no members, state or behaviour.
 */
package fleet.protocol.run

import fleet.schema.protocol.SchemaDataKind

object RunRelativeFilePathKind : SchemaDataKind
