package fleet.plugins.keymap.frontend

import com.jetbrains.rhizomedb.Indexed
import com.jetbrains.rhizomedb.LegacyEntity

import fleet.frontend.keymap.KeymapLoader
import fleet.frontend.keymap.KeymapSource

/**
 * A keymap file: where its text is loaded from, the layer it feeds and the changes parsed from it.
 */
interface KeymapFile : LegacyEntity {
  var changes: List<KeymapChange>

  var keymapLoader: KeymapLoader

  /** Indexed, so the user's file is found by its source. */
  @Indexed
  var source: KeymapSource
}
