/*
 * Speed-search option callback that always answers true.
 */
package fleet.git.frontend

internal object GitViewsCommonFilteringListSpeedSearchOptionsClosure : () -> Boolean {
  override fun invoke(): Boolean {
    return true
  }
}
