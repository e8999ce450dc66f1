/*
 * A debug entity pointer for value entities that exposes child pointers, forming a tree.
 */
package fleet.common.debug

interface DebugValueEntityPointer<T : DebugValueEntity> : DebugEntityPointer<T> {
  /**
   * Each child pointer keeps the parent's entity type T.
   */
  val children: List<DebugValueEntityPointer<T>>
}
