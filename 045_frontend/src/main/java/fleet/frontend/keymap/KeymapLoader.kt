/*
 * Wraps a suspend function that supplies a keymap's raw text.
 */
package fleet.frontend.keymap

data class KeymapLoader(
  internal val inputProvider: suspend () -> String,
)
