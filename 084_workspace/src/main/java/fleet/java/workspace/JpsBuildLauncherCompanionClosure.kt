/*
 * Function object that wraps the given Int in a new JpsBuildLauncher.
 */
package fleet.java.workspace

internal object JpsBuildLauncherCompanionClosure : (Int) -> JpsBuildLauncher {
  override fun invoke(eid: Int): JpsBuildLauncher {
    return JpsBuildLauncher(eid)
  }
}
