/*
 * Declares a node aspect with no members, whose companion object serves as its NodeAspectId key.
 */
package fleet.ast

interface WhitespaceNodeAspect : NodeAspect {
  companion object Id : NodeAspectId<WhitespaceNodeAspect>
}
