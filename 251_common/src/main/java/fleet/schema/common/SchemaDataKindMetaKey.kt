/*
 * Typed open-map key whose value is a SchemaDataKind within Schema.Meta.
 */
package fleet.schema.common

import fleet.schema.protocol.SchemaDataKind
import fleet.util.openmap.Key

object SchemaDataKindMetaKey : Key<SchemaDataKind, Schema.Meta>
