/*
 * Registers keymaps contributed by plugins as FleetKeymapEntity records, but only when the running
 * OS is in the keymap's supported set. It also lists the ids and display names of all bundled and
 * contributed keymaps. Each loader reads "<id>.json" from the contributor's resources only when it
 * is invoked.
 */
package fleet.frontend.keymap

import fleet.frontend.BundledKeymaps
import fleet.kernel.plugins.ContributionPoint
import fleet.kernel.plugins.ContributionScope
import fleet.util.os.Os

/**
 * This is evaluated once, when this file's top-level state initializes; on an Os.Type.Unknown host
 * it throws, so no keymap can be registered there.
 */
private val CURRENT_OS: KeymapOS = when (Os.type) {
  Os.Type.MacOS -> KeymapOS.MACOS
  Os.Type.Windows -> KeymapOS.WINDOWS
  Os.Type.Linux -> KeymapOS.LINUX
  Os.Type.Unknown -> throw RuntimeException("Unknown OS")
}

@ContributionPoint
fun ContributionScope.registerKeymap(
  id: KeymapId,
  supportedOS: Set<KeymapOS> = setOf(KeymapOS.MACOS, KeymapOS.WINDOWS, KeymapOS.LINUX),
  presentableName: String,
) {
  if (CURRENT_OS in supportedOS) {
    val loader = defaultKeymapLoader(id)
    new(FleetKeymapEntity) {
      it[FleetKeymapEntity.IdAttr] = id
      it[FleetKeymapEntity.SourceAttr] = KeymapSource.PLUGIN_NEW
      it[FleetKeymapEntity.PresentableNameAttr] = presentableName
      it[FleetKeymapEntity.LoaderAttr] = loader
    }
  }
}

/*
  Returns list of all keymaps parsed to pairs of keymap's id and presentable name.
 */
fun allKeymapsWithPresentableNames(): List<Pair<String, String>> {
  val kernelKeymaps = BundledKeymaps.ALL_SUPPORTED
    .map { kernelKeymap -> kernelKeymap.id to kernelKeymap.presentableName }
  val fleetKeymaps = FleetKeymapEntity.all()
    .map { fleetKeymap -> fleetKeymap.id.id to fleetKeymap.presentableName }
  // Bundled keymaps come before contributed ones, and a duplicate id is kept in both places.
  return kernelKeymaps + fleetKeymaps
}

private fun ContributionScope.defaultKeymapLoader(id: KeymapId): KeymapLoader {
  // Copying into a local makes the loader capture the contributor scope itself, not the receiving
  // ContributionScope.
  val contributorScope = contributorScope
  return KeymapLoader {
    contributorScope.readResource("${id.id}.json").use { it.readAllBytes() }.decodeToString()
  }
}
