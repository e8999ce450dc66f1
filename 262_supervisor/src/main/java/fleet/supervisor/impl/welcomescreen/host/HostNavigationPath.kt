/*
 * Closed set of three singleton navigation paths, so when-expressions can be exhaustive.
 */
package fleet.supervisor.impl.welcomescreen.host

sealed class HostNavigationPath {

  data object HostWorkspaces : HostNavigationPath()
  data object CloneFromGit : HostNavigationPath()
  data object EditConnection : HostNavigationPath()
}
