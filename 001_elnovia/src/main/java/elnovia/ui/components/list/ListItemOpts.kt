/*
 * Per-row state passed to list cells: focus, hover, selection and cursor flags, cursor-border
 * switch, and optional text matcher.
 */
package elnovia.ui.components.list

import fleet.compose.theme.components.ItemOpts
import fleet.compose.theme.text.TextMatching

data class ListItemOpts(
    override val isFocused: Boolean,
    override val isHovered: Boolean,
    override val isSelected: Boolean,
    override val isCursor: Boolean,
    val selectionBorderEnabled: Boolean,
    val matcher: TextMatching.Matcher? = null,
) : ItemOpts
