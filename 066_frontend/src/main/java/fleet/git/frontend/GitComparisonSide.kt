/*
 * Pairs a display title with a git object reference.
 */
package fleet.git.frontend

import fleet.git.protocol.Oid

data class GitComparisonSide(val title: String, val ref: Oid)
