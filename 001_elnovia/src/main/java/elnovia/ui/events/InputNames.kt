package elnovia.ui.events

import elnovia.windowManagement.api.ModifiersState
import elnovia.windowManagement.api.MouseButton

// The texts of modifiers and buttons under the names some callers import from this package; the members do the work.

@Suppress("EXTENSION_SHADOWED_BY_MEMBER")
fun ModifiersState.getPresentableText(): String = getPresentableText()

@Suppress("EXTENSION_SHADOWED_BY_MEMBER")
fun MouseButton.getShortName(): String = getShortName()
