/*
 * Reports the history tab's current location, asking the tab anew at every invocation.
 */
package fleet.git.frontend

internal class GitHistoryTabEntityRegisterGitHistoryTabViewTypeClosure1x2x1x4(
    private val tab: GitHistoryTabEntity,
) : () -> GitHistoryTabLocation {
    override fun invoke(): GitHistoryTabLocation {
        return tab.currentLocation()
    }
}
