/*
 * Marker kind that tags key-binding data for the schema system.
 */
package fleet.plugins.keymap.frontend

import fleet.schema.protocol.SchemaDataKind

internal object BindingKind : SchemaDataKind
