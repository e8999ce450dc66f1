/*
 * Uses the base visual-motion group's behaviour unchanged, adding no overrides.
 */
package fleet.plugins.vim.frontend

import com.maddyhome.idea.vim.api.VimVisualMotionGroupBase

internal class FleetVimVisualMotionGroup : VimVisualMotionGroupBase() {
}
