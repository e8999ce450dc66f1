/*
 * Stateless singleton implementing SchemaDataKind; every reference shares one identity.
 */
package fleet.python.protocol

import fleet.schema.protocol.SchemaDataKind

object PyFilePath : SchemaDataKind
