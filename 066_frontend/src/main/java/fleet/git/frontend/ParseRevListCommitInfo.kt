/*
 * Mutable holder for one commit's header fields while its message is read.
 */
package fleet.git.frontend

import fleet.git.protocol.Oid

class ParseRevListCommitInfo(
  var commit: Oid? = null,
  var short: String? = null,
  var parents: List<Oid>? = null,
  var name: String? = null,
  var email: String? = null,
  var timestamp: Long? = null,
)
