/*
 * Declares the chrome kind and a one-entry executable list with stable, nightly-suffix and
 * startup-flag settings.
 */
package fleet.plugins.javacript.workspace

val chromeBrowserKind = "chrome"

val browserExecutables = listOf(
  BrowserExecutable(
    chromeBrowserKind,
    ExecutableName(
      "chrome",
      "google-chrome",
      "Google Chrome",
      listOf("beta", "dev", "canary")
    ),
    listOf(
      "--no-first-run",
      "--no-default-browser-check",
      "--disable-fre"
    ),
    """Google\Chrome\Application"""),
)
