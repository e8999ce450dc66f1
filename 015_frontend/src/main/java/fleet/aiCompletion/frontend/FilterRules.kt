package fleet.aiCompletion.frontend

/**
 * Which event ids of a group may be registered: a null set of ids lets every id through.
 */
class FilterRules private constructor(private val allowedIds: Set<String>?) {
  fun allows(eventId: String): Boolean = allowedIds == null || eventId in allowedIds

  companion object {
    val allowAllIDs: FilterRules = FilterRules(null)

    fun allowIDs(vararg ids: String): FilterRules = FilterRules(ids.toSet())
  }
}
