/*
 * Gives access to a LayoutNode, which may be null.
 */
package elnovia.ui.core

interface LayoutRef {
  val node: LayoutNode?
}
