/*
 * Typed open-map key under DnDRoot holding a Boolean move-files flag.
 */
package fleet.frontend.filetree

import fleet.util.openmap.Key
import elnovia.ui.components.DnDRoot

object DndMoveFilesEnabledKey : Key<Boolean, DnDRoot>
