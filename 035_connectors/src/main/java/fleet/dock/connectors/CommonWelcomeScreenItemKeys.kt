/*
 * Holds shared welcome screen item keys, each a custom key built from a label and an icon path.
 */
package fleet.dock.connectors

object CommonWelcomeScreenItemKeys {
  @Deprecated("git is no first-level page on the welcome screen")
  val git: WelcomeScreenItemKey.Custom =
    WelcomeScreenItemKey.Custom("Git", "icons.vcs.vcs")

  val joinSession: WelcomeScreenItemKey.Custom =
    WelcomeScreenItemKey.Custom("Join Session", "icons.user-add")
}
