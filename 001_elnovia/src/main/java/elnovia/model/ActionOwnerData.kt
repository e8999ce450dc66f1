package elnovia.model

/**
 * Who owns the actions performed in a part of the views: an owner object (a window, a popup entity),
 * or a name, with whether that name may be reported in usage statistics.
 */
sealed interface ActionOwnerData {
  data class ActionOwner(val owner: Any) : ActionOwnerData

  data class ActionOwnerName(val name: String, val allowedToReport: Boolean = false) : ActionOwnerData {
    fun isAllowedToReport(): Boolean = allowedToReport
  }
}
