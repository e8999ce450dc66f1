/*
 * Represents a chain of keys, each pointing to its parent, and turns it into one slash-joined id.
 */
package fleet.frontend.ui.following

data class FollowingPath(val key: String, val parent: FollowingPath?) {
  /**
   * Builds the id root-first by recursion, so key "b" under parent "a" (which has no parent) gives
   * "a/b".
   */
  fun toId(): String =
    if (parent != null) {
      "${parent.toId()}/$key"
    } else key
}
