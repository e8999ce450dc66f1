/*
 * Leaves the given ViewHeaderBuilder untouched; it makes no header calls at all.
 */
package fleet.frontend.navigation

internal object ViewDslTestClosure1x3x1x4 : (ViewHeaderBuilder) -> Unit {
  override fun invoke(header: ViewHeaderBuilder) {
  }
}
