/*
 * Marker data kind that tags DjangoTask's command property in schemas.
 */
package fleet.python.protocol

import fleet.schema.protocol.SchemaDataKind

object DjangoCommand : SchemaDataKind
