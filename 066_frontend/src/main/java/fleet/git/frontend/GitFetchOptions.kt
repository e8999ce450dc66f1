/*
 * Turns fetch options into CLI arguments: remote, then refname, with nulls omitted.
 */
package fleet.git.frontend

data class GitFetchOptions(
  val refname: String? = null,
  val remote: String? = null,
) {
  fun toCli(): List<String> = buildList {
    remote?.also { add(it) }
    refname?.also { add(it) }
  }
}
