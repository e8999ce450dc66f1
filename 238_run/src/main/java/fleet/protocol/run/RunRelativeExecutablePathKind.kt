/*
 * Member-less SchemaDataKind singleton; it carries no data or logic itself.
 */
package fleet.protocol.run

import fleet.schema.protocol.SchemaDataKind

object RunRelativeExecutablePathKind : SchemaDataKind
