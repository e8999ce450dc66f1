package fleet.ssh.frontend.mina

/** Translates `*` and `?` into regex equivalents, and escapes regex special characters in other tokens */
object FleetSshClientConfigureFactoriesNewFactoriesRegexClosure : (String) -> CharSequence {
  /**
   * Every other token is escaped, so "a.b" matches only a literal dot, while "?" matches exactly
   * one character.
   */
  override fun invoke(token: String): CharSequence = when (token) {
    "*" -> ".*"
    "?" -> "."
    else -> Regex.escape(token)
  }
}
