package fleet.git.frontend

data class GitPushOptions(
  val refname: String,
  val remote: String,
  val force: Boolean = false,
  val setRemoteName: String? = null,
) {
  /**
   * The form that pushes [refname] to [remote] under the name [upstream] and records that branch as
   * its upstream (the same as [setRemoteName]).
   */
  constructor(refname: String, remote: String, upstream: String) : this(refname, remote, setRemoteName = upstream)

  /**
   * With setRemoteName, pushes refname to that remote branch and records it as upstream, e.g.
   * "origin main:feature".
   */
  fun toCli() : List<String> {
    return buildList {
      if (force) add("-f")
      if (setRemoteName != null) {
        add("--set-upstream")
        add(remote)
        add("$refname:$setRemoteName")
      } else {
        add(remote)
        add(refname)
      }
    }
  }
}
