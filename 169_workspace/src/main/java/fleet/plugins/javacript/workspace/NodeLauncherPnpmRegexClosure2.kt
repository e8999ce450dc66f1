package fleet.plugins.javacript.workspace

internal object NodeLauncherPnpmRegexClosure2: () -> Regex {
  override fun invoke(): Regex {
    // Matches a pnpm packageManager entry, bare or with an x.y.z version and optional suffix.
    return Regex(""".*"packageManager"\s*:\s*"pnpm(@\d+\.\d+\.\d+(-.+)?)?".*""")
  }
}
