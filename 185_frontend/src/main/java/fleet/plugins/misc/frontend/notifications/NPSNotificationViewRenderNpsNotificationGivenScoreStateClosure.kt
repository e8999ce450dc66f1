/*
 * Produces no score: invoking it always returns null.
 */
package fleet.plugins.misc.frontend.notifications

internal object NPSNotificationViewRenderNpsNotificationGivenScoreStateClosure : () -> Int? {
  override fun invoke(): Int? = null
}
