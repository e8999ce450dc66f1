/*
 * Provides fixed ItemOpts item states. The caller must pass the hover state, and focus, selection
 * and cursor are false unless they are given.
 */
package fleet.ai.frontend.view

import fleet.compose.theme.components.ItemOpts

internal class FixedColors(override val isHovered: Boolean,
                           override val isFocused: Boolean = false,
                           override val isSelected: Boolean = false,
                           override val isCursor: Boolean = false) : ItemOpts
