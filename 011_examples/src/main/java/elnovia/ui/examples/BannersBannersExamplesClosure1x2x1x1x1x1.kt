/*
 * Takes a HandlerScope and does nothing, so invoking it has no effect.
 */
package elnovia.ui.examples

import elnovia.ui.events.HandlerScope

internal object BannersBannersExamplesClosure1x2x1x1x1x1 : (HandlerScope) -> Unit {
    override fun invoke(button: HandlerScope) {
    }
}
