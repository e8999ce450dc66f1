/*
 * An empty HandlerScope handler: invoking it has no effect.
 */
package elnovia.ui.examples

import elnovia.ui.events.HandlerScope

val BannersBannersExamplesClosure1x3x1x5x1x1: HandlerScope.() -> Unit = { }
