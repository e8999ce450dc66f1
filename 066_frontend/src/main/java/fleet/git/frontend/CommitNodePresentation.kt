/*
 * Pairs a commit node kind with a merge flag, as listed in CommitGraphLinearPresentation.result.
 */
package fleet.git.frontend

data class CommitNodePresentation(
  val kind: CommitNodeOrder,
  val merge: Boolean)
