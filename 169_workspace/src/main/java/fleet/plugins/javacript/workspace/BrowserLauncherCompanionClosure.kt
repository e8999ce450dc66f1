/*
 * Adapts the BrowserLauncher constructor to a function from debug port.
 */
package fleet.plugins.javacript.workspace

internal object BrowserLauncherCompanionClosure : (Int) -> BrowserLauncher {
  override fun invoke(debugPort: Int): BrowserLauncher =
    BrowserLauncher(debugPort)
}
