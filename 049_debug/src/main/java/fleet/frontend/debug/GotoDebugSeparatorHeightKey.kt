/*
 * Singleton object with no members, so it carries meaning through its identity alone.
 */
package fleet.frontend.debug

object GotoDebugSeparatorHeightKey
