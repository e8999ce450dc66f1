/*
 * Returns the tab's current location on each call, read from the tab entity then.
 */
package fleet.git.frontend

internal class GitHistoryTabEntityRegisterGitHistoryTabViewTypeClosure1x2x1x3(
    private val tab: GitHistoryTabEntity,
) : () -> GitHistoryTabLocation {
    override fun invoke(): GitHistoryTabLocation {
        return tab.currentLocation()
    }
}
