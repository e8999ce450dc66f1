package fleet.frontend.code.daemon.ui

import kotlinx.serialization.Serializable

/** How the problems view orders its problems: by line number, or as they come (by severity). */
@Serializable
data class SortBySettings(val byLineNumber: Boolean = false)
