/*
 * A typed key for storing a SchemaDataKind in a schema's meta map.
 */
package fleet.schema.common

import fleet.schema.protocol.SchemaDataKind
import fleet.util.openmap.Key

object SchemaValueDataKindMetaKey : Key<SchemaDataKind, Schema.Meta>
