/*
 * Represents a serializable author filter that either allows all authors or names one author,
 * possibly the current user. Each case maps to an optional VcsAuthor, which is null only for All,
 * and to a display label.
 */
package fleet.git.frontend

import fleet.git.protocol.VcsAuthor
import kotlinx.serialization.Serializable

@Serializable
sealed class GitAuthorFilter {
  abstract fun vcsAuthor() : VcsAuthor?
  abstract fun presentation() : String

  @Serializable
  data object All : GitAuthorFilter() {
    override fun vcsAuthor() : VcsAuthor? = null
    override fun presentation() : String = "all users"
  }

  @Serializable
  data class Author(val name : String, val email : String) : GitAuthorFilter() {
    override fun vcsAuthor() : VcsAuthor = VcsAuthor(name, email)
    override fun presentation() : String = name
  }

  @Serializable
  data class Me(val name : String, val email : String) : GitAuthorFilter() {
    override fun vcsAuthor() : VcsAuthor = VcsAuthor(name, email)
    /**
     * Me yields the same VcsAuthor as Author with equal fields but shows "me" instead of the name.
     */
    override fun presentation() : String = "me"
  }
}
