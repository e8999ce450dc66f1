/*
 * Stateless SchemaDataKind marker object with no fields or methods of its own.
 */
package fleet.python.protocol

import fleet.schema.protocol.SchemaDataKind

object PyTestTargets : SchemaDataKind
