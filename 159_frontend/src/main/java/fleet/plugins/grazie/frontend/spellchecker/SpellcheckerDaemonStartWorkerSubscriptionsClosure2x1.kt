/*
 * Predicate that is true only when the subscription count is exactly zero.
 */
package fleet.plugins.grazie.frontend.spellchecker

internal class SpellcheckerDaemonStartWorkerSubscriptionsClosure2x1 : suspend (Int) -> Boolean {
  override suspend fun invoke(subscriptionCount: Int): Boolean {
    return subscriptionCount == 0
  }
}
