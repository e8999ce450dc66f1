/*
 * Memberless singleton object that implements SchemaDataKind and holds no state.
 */
package fleet.plugins.themeDesigner.frontend

import fleet.schema.protocol.SchemaDataKind

object ColorsKeyKind : SchemaDataKind
