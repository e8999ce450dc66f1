package fleet.frontend.filetree.fsentry.internal

enum class FetchRequest {
  FETCH_SINGLE_LEVEL,
  FETCH_WHILE_SINGLE_CHILD;

  companion object {
    /**
     * Combine the two fetch requests into one.
     *
     * [FETCH_WHILE_SINGLE_CHILD] will overwrite [FETCH_SINGLE_LEVEL].
     *
     * @return null if both requests are null, otherwise the maximum of the two requests, resolving nulls as [FETCH_SINGLE_LEVEL].
     */
    fun maxOf(r1: FetchRequest?, r2: FetchRequest?): FetchRequest? = when {
      r1 == null -> r2
      r2 == null -> r1
      else -> kotlin.comparisons.maxOf(r1, r2)
    }
  }
}
