/*
 * Declares a single stateless schema data kind that implements SchemaDataKind.
 */
package fleet.frontend.run.api.schema

import fleet.schema.protocol.SchemaDataKind

object DeprecatedKind : SchemaDataKind
