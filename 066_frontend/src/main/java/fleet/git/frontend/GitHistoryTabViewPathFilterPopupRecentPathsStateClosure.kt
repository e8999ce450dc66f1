/*
 * Lists the current filter first unless it is All, then always appends All, so All appears exactly
 * once.
 */
package fleet.git.frontend

internal class GitHistoryTabViewPathFilterPopupRecentPathsStateClosure(private val list: GitCommitListEntity) : () -> List<GitPathFilter> {
  override fun invoke(): List<GitPathFilter> = buildList {
    if (list.pathFilter != GitPathFilter.All) {
      add(list.pathFilter)
    }
    add(GitPathFilter.All)
  }
}
