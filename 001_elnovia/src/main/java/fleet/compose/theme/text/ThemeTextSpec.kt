package fleet.compose.theme.text

import elnovia.model.Theme
import elnovia.model.ThemeKey

fun Theme.textSpec(key: ThemeKey<TextSpec>): TextSpec = this[key]
