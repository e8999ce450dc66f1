/*
 * Tracks one status per side-effect type in an immutable map and folds status update events into
 * new accumulators.
 */
package fleet.frontend.code.snippets

internal data class StatusAccumulator(val statuses: Map<SideEffectType, SideEffectStatus>) {
  /**
   * Replaces only the entry whose key equals event.from; an event for a type absent from the map
   * leaves the result equal to the input.
   */
  fun reduce(event: StatusUpdateEvent): StatusAccumulator {
    val newStatuses = statuses.mapValues { (from, old) ->
      if (from == event.from) {
        return@mapValues event.newStatus
      }
      return@mapValues old
    }

    return StatusAccumulator(newStatuses)
  }

  companion object {
    /**
     * Starts all three tracked types at NotStarted.
     */
    fun empty(): StatusAccumulator {
      return StatusAccumulator(mapOf(
        SideEffectType.NativeVariableEvaluations to SideEffectStatus.NotStarted,
        SideEffectType.CompletionItemsSuggestions to SideEffectStatus.NotStarted,
        SideEffectType.ShutdownWatcher to SideEffectStatus.NotStarted
      ))
    }
  }
}
