package fleet.frontend.icons

import fleet.api.codeinsight.ProtocolIcon
import elnovia.model.ThemeKey

/** The theme key of this workspace icon, or null when it names none. */
fun ProtocolIcon?.icon(): ThemeKey<String>? = icon(this)
