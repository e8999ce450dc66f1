/*
 * Value type pairing a start–end Long range with a direction flag and layered TextAttributes.
 */
package elnovia.ui.components.editor

import fleet.compose.theme.text.TextAttributes

data class Shred(
    val start: Long,
    val end: Long,
    val rtl: Boolean,
    val layers: List<TextAttributes>
)
