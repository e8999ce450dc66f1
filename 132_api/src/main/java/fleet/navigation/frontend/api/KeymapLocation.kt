/*
 * Declares the view type id "keymap", typed to keymap view locations.
 */
package fleet.navigation.frontend.api

import fleet.navigation.common.api.ViewTypeId

val keymapViewTypeId = ViewTypeId<KeymapViewLocation>("keymap")
