/*
 * Accepts defined, non-control, non-private-use characters, plus newline, carriage return and tab.
 */
package elnovia.ui.components.editor

import kotlin.text.CharCategory

val Char.isAcceptable
    get() =
        (isDefined() && !this.isISOControl() && this.category != CharCategory.PRIVATE_USE) || this == '\n' || this == '\r' || this == '\t' // TODO consider \t
