/*
 * A shared property reference to PluginKeymapFile.correspondingFleetKeymapEntity, used as
 * lookupOne's key.
 */
package fleet.plugins.keymap.frontend

internal val correspondingFleetKeymapEntityProperty = PluginKeymapFile::correspondingFleetKeymapEntity
