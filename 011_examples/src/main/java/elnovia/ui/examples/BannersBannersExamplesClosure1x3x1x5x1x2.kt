/*
 * Another HandlerScope handler with an empty body, so calling it does nothing.
 */
package elnovia.ui.examples

import elnovia.ui.events.HandlerScope

val BannersBannersExamplesClosure1x3x1x5x1x2: HandlerScope.() -> Unit = { }
