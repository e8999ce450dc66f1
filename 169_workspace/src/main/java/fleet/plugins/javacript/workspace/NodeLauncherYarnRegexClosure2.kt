package fleet.plugins.javacript.workspace

internal object NodeLauncherYarnRegexClosure2: () -> Regex {
  override fun invoke(): Regex {
    // Matches a yarn packageManager entry, bare or with an x.y.z version and optional suffix.
    return Regex(""".*"packageManager"\s*:\s*"yarn(@\d+\.\d+\.\d+(-.+)?)?".*""")
  }
}
