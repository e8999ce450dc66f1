/*
 * Lets plugins contribute keymaps and lists all keymaps that are known. registerKeymap creates a
 * FleetKeymapEntity with source PLUGIN_NEW, the given name and a loader, but only when the running
 * OS is in supportedOS. allKeymapsWithPresentableNames joins the bundled keymaps with those
 * entities as (id, name) pairs.
 */
package fleet.frontend.keymap

import fleet.frontend.BundledKeymaps
import fleet.frontend.keymap.KeymapOS.LINUX
import fleet.frontend.keymap.KeymapOS.MACOS
import fleet.frontend.keymap.KeymapOS.WINDOWS
import fleet.frontend.keymap.KeymapSource.PLUGIN_NEW
import fleet.kernel.plugins.ContributionPoint
import fleet.kernel.plugins.ContributionScope
import fleet.util.os.Os

@ContributionPoint
fun ContributionScope.registerKeymap(id: KeymapId,
                                     supportedOS: Set<KeymapOS> = setOf(MACOS, WINDOWS, LINUX),
                                     presentableName: String) {
  // When the current OS is unsupported, no entity is created and the call does nothing.
  if (CURRENT_OS in supportedOS) {
    // The loader only holds the lookup; the JSON resource is read when the loader is invoked.
    val loader = defaultKeymapLoader(id)
    new(FleetKeymapEntity) {
      it[FleetKeymapEntity.idAttr] = id
      it[FleetKeymapEntity.sourceAttr] = PLUGIN_NEW
      it[FleetKeymapEntity.presentableNameAttr] = presentableName
      it[FleetKeymapEntity.loaderAttr] = loader
    }
  }
}

/**
 * Worked out once, when the file is first used; an unknown OS throws here.
 */
private val CURRENT_OS: KeymapOS = when (Os.type) {
  Os.Type.MacOS -> MACOS
  Os.Type.Windows -> WINDOWS
  Os.Type.Linux -> LINUX
  Os.Type.Unknown -> throw RuntimeException("Unknown OS")
}

// Reads the keymap JSON bundled with the contributing plugin
private fun ContributionScope.defaultKeymapLoader(id: KeymapId): KeymapLoader =
  KeymapLoader { contributorScope.readResource("${id.id}.json").use { it.readAllBytes().decodeToString() } }

/**
 * Bundled keymaps come first; an id present in both sources appears twice.
 */
fun allKeymapsWithPresentableNames(): List<Pair<String, String>> =
  BundledKeymaps.ALL_SUPPORTED.map { it.id to it.presentableName } +
  FleetKeymapEntity.all().map { it.id.id to it.presentableName }
