package fleet.frontend.ui.navigation

import fleet.frontend.navigation.LazyLocationViewLocation
import fleet.frontend.navigation.ViewHeaderBuilder

internal class LazyLocationViewLazyLocationViewClosure1x1x2x1(
  private val viewLocation: LazyLocationViewLocation,
) : (ViewHeaderBuilder) -> Unit {
  override fun invoke(header: ViewHeaderBuilder) {
    header.displayName = viewLocation.lazyLocation.presentableText
  }
}
