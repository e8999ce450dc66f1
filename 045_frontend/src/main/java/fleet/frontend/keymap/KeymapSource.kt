package fleet.frontend.keymap

import kotlinx.serialization.Serializable

/**
 * Describes keymap sources:
 *  - [DEFAULT] for Fleet default keymaps
 *  - [PLUGIN_NEW] for new shortcuts introduced by Fleet plugins
 *  - [PLUGIN_DIFF] for overridden Fleet shortcuts introduced by plugins
 *  - [USER] for shortcuts added by users
 */
@Serializable
enum class KeymapSource {
  /**
   * Stored by constant name, so renaming an entry breaks previously serialized values.
   */
  DEFAULT, PLUGIN_NEW, PLUGIN_DIFF, USER
}
