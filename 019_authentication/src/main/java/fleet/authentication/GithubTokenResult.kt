package fleet.authentication

/**
 * Outcome of checking a GitHub token: the login it belongs to, or the HTTP status (-1 when there
 * is none) and a message.
 */
sealed class GithubTokenResult {
  data class Success(val login: String, val passtoken: String) : GithubTokenResult()

  data class Failure(val code: Int, val errorMessage: String) : GithubTokenResult()
}
