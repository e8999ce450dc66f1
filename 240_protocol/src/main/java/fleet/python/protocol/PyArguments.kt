/*
 * Member-less singleton implementing SchemaDataKind; exactly one instance exists.
 */
package fleet.python.protocol

import fleet.schema.protocol.SchemaDataKind

object PyArguments : SchemaDataKind
