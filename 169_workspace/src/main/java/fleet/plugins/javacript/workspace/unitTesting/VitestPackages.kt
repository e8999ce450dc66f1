package fleet.plugins.javacript.workspace.unitTesting

/**
 * The CLI entry is resolved relative to the vitest package directory, without extra arguments.
 */
val vitestPackages: List<TestToolPkgInfo> = listOf(
  TestToolPkgInfo(name = "vitest", relativePkgDirPathToExec = "dist/cli.js", extraArgs = listOf()),
)
