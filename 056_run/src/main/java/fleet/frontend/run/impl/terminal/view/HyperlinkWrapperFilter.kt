/*
 * Accepts only HyperlinkWrapper instances; null and other values are rejected.
 */
package fleet.frontend.run.impl.terminal.view

object HyperlinkWrapperFilter : (Any?) -> Boolean {
  override fun invoke(it: Any?): Boolean {
    return it is HyperlinkWrapper
  }
}
