/*
 * Singleton marker for trigger data that has no members of its own.
 */
package fleet.plugins.keymap.frontend

import fleet.schema.protocol.SchemaDataKind

object TriggerKind : SchemaDataKind
