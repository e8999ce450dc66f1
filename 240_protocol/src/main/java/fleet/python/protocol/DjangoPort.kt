/*
 * Marker data kind that tags DjangoTask's bindPort property in schemas.
 */
package fleet.python.protocol

import fleet.schema.protocol.SchemaDataKind

object DjangoPort : SchemaDataKind
