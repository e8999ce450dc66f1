package fleet.plugins.keymap.frontend

import com.jetbrains.rhizomedb.lookup
import com.jetbrains.rhizomedb.lookupOne

import fleet.common.settings.querySettingsKey
import fleet.frontend.FleetFrontendSettingsKeys
import fleet.frontend.keymap.KeymapSource

/**
 * groups 3 [fleet.frontend.keymap.KeymapSource]s
 * PLUGIN_NEW: keymap changes that belong to the keymap that comes from plugins
 * PLUGIN_DIFF: diff changes from plugins applied on top of the selected keymap
 * USER: user changes, returned apart from PLUGIN_NEW and PLUGIN_DIFF
 */
internal class KeymapLoadingBuildKeymapWorkerClosure2(
    private val bundledKeymapChangesMap: Map<String, List<KeymapChange>>
) : Function0<Pair<List<KeymapChange>, List<KeymapChange>>> {
    override fun invoke(): Pair<List<KeymapChange>, List<KeymapChange>> {
        val pluginsNewKeymaps = lookup(PluginKeymapFile::source, KeymapSource.PLUGIN_NEW)
        // The cast throws if the keymap setting is not a String.
        val keymapId = querySettingsKey(FleetFrontendSettingsKeys.keymap) as String

        // With no user keymap file, user changes are empty rather than null.
        val userChanges = lookupOne(KeymapFile::source, KeymapSource.USER)?.changes ?: emptyList()

        /* the selected keymap is taken from:
         * * the bundled keymap with that id
         * * the plugins keymap with that id
         * * the default bundled keymap otherwise
         */
        val defaultKeymapLayerChanges =
            bundledKeymapChangesMap[keymapId] ?: pluginsNewKeymaps.firstOrNull { keymap -> keymap.id.id == keymapId }?.changes ?: bundledKeymapChangesMap[FleetFrontendSettingsKeys.keymap.defaultValue] ?: emptyList()
        // do not apply plugin diffs on the triggers that the keymap layer observes.
        val triggersObservedByDefaultKeymapLayer = defaultKeymapLayerChanges
            .map { it.binding.trigger }
            .toSet()
        // Plugin diffs are filtered against the selected layer only; user changes are not
        // considered here.
        val pluginDiffChanges = lookup(PluginKeymapFile::source, KeymapSource.PLUGIN_DIFF)
            .flatMap { it.changes }
            .filterNot { triggersObservedByDefaultKeymapLayer.contains(it.binding.trigger) }
        // First holds the selected layer followed by the filtered plugin diffs; second holds only
        // user changes.
        return Pair(defaultKeymapLayerChanges + pluginDiffChanges, userChanges)
    }
}
