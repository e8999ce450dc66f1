/*
 * Bundled keymap id and display name; by default all three listed operating systems are supported.
 */
package fleet.frontend

import fleet.frontend.keymap.KeymapOS

data class BundledKeymap(
  val id: String,
  val presentableName: String,
  val supportedOS: Set<KeymapOS> = setOf(KeymapOS.MACOS, KeymapOS.WINDOWS, KeymapOS.LINUX)
)
