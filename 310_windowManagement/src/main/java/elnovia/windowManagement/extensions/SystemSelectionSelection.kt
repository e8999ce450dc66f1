package elnovia.windowManagement.extensions

import elnovia.windowManagement.api.SystemSelection

/** The text of the selection, or null when it holds none. */
@Suppress("EXTENSION_SHADOWED_BY_MEMBER")
val SystemSelection.selection: String?
  get() = this.selection
