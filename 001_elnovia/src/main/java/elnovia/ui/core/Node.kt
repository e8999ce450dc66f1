/*
 * Minimal tree contract with an optional parent and iterable children.
 */
package elnovia.ui.core

interface Node {
  val parent: Node?
  val children: Iterable<Node>
}
