package fleet.plugins.keymap.frontend

import fleet.schema.protocol.SchemaDataKind

/**
 * Marker kind of one keymap entry object, the one that entry completion serves.
 */
internal object KeymapEntryKind : SchemaDataKind
