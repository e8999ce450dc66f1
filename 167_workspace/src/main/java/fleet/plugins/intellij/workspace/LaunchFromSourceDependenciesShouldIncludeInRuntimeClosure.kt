package fleet.plugins.intellij.workspace

// Keeps dependency entries that are neither test-scoped nor provided-scoped.
internal object LaunchFromSourceDependenciesShouldIncludeInRuntimeClosure : (String) -> Boolean {
  /**
   * Plain substring test on the raw line, so entries with no scope attribute are kept, and spacing
   * or quoting other than scope="…" is not recognised.
   */
  override fun invoke(line: String): Boolean =
    !line.contains("scope=\"TEST\"") && !line.contains("scope=\"PROVIDED\"")
}
