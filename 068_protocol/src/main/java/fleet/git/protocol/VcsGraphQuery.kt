package fleet.git.protocol

import kotlinx.serialization.Serializable

/**
 * What a `git log` over the commit graph asks for: the commits reachable from [ref] (a commit, a
 * branch or a range), skipping the first [offset] ones, filtered by message text, paths and authors;
 * [excluded] and [extraArgs] go to git as they are.
 */
@Serializable
data class VcsGraphQuery(
  val offset: Long = 0,
  val ref: GitRef? = null,
  val searchText: String? = null,
  val paths: List<String> = emptyList(),
  val authors: List<VcsAuthor> = emptyList(),
  val excluded: List<String> = emptyList(),
  val extraArgs: List<String> = emptyList(),
)
