/*
 * Returns the distinct trigger strings of the first TriggerListEntity, or an empty set when none
 * exists.
 */
package fleet.plugins.keymap.frontend

internal object TriggerDataAnalyzerUpdatesFlowClosure2 : () -> Set<String> {
  override fun invoke(): Set<String> {
    return (TriggerListEntity.all().firstOrNull()?.triggers ?: emptyList()).map { it.trigger }.toSet()
  }
}
