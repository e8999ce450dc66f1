package fleet.frontend

private val localStatusBarFlag = FeatureFlag.Delegate("localStatusBar", false)

/** Whether each view shows its own status bar instead of the window-wide one. */
val FeatureFlags.localStatusBar: Boolean
  get() = localStatusBarFlag.getValue(this, FeatureFlags::localStatusBar)
