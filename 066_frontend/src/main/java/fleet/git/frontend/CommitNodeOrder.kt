/*
 * Four kinds of commit node, stored in CommitNodePresentation.kind.
 */
package fleet.git.frontend

enum class CommitNodeOrder {
  Only, First, Last, Regular
}
