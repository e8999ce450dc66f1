package fleet.git.frontend

// Last path segment of the URL, without a trailing ".git"; falls back to the part after ':' for scp-like URLs.
internal fun repoName(url: String): String {
  // Suffixes are stripped in this order so "repo.git/" and "repo/" both reduce to "repo"; an input
  // like "/" becomes empty.
  val trimmed = url.removeSuffix("/").removeSuffix(".git").removeSuffix("/")
  // With no '/', "git@host:repo" yields "repo"; if there is no ':' either, the whole trimmed
  // string is returned.
  return trimmed.substringAfterLast("/",
                                    missingDelimiterValue = trimmed.substringAfterLast(":"))
}
