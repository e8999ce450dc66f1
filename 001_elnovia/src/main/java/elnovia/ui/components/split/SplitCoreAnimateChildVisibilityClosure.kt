/*
 * A no-op callback: invoking it does nothing and returns Unit.
 */
package elnovia.ui.components.split

internal object SplitCoreAnimateChildVisibilityClosure : () -> Unit {
  override fun invoke() {}
}
