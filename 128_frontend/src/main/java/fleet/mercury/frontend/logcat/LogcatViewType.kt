/*
 * Registers the logcat view type and supplies the helpers that create its entities.
 * createLogcatSession copies a LogcatLocation's filter, device and app fields into a new
 * LogcatSession bound to a project root. createLogcatTabEntity wraps that session in a tab entity.
 * Both need a ChangeScope, so callers make the session first and then the tab inside one change.
 */
package fleet.mercury.frontend.logcat

import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.fs.findProjectRoots
import fleet.frontend.navigation.ContextFile
import fleet.frontend.navigation.viewType
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.shared
import fleet.mercury.common.ANDROID_CONFIGURATOR_ID
import fleet.mercury.common.LogcatSession
import fleet.util.UID

fun ContributionScope.logcatViewType() {
  // Locations of this view type are serialized with LogcatLocation.serializer().
  viewType(logcatViewId, LogcatLocation.serializer(), LogcatViewTypeLogcatViewTypeClosure)
}

/**
 * Returns the first context file under which at least one Android-configured project root is
 * found, or null for an empty list or no match.
 */
internal fun List<ContextFile>.findAndroidProjectRoot(): ContextFile? =
  firstOrNull { findProjectRoots(it.fileAddress, ANDROID_CONFIGURATOR_ID).any() }

internal fun ChangeScope.createLogcatTabEntity(session: LogcatSession): LogcatTabEntity {
  val tabEntity = new(LogcatTabEntity) {
    it.set(LogcatTabEntity.sessionAttr, session)
  }
  return tabEntity
}

internal fun ChangeScope.createLogcatSession(location: LogcatLocation, sharedProjectRoot: SharedProjectRootEntity): LogcatSession {
  // The session is created inside a shared block, while the tab entity is created directly in the
  // caller's scope.
  val session = shared {
    new(LogcatSession) {
      it.set(LogcatSession.sharedProjectRootEntityAttr, sharedProjectRoot)
      it.set(LogcatSession.logcatOutputEntityAttr, null)
      it.set(LogcatSession.filterAttr, location.filter)
      it.set(LogcatSession.deviceSerialAttr, location.deviceSerial)
      it.set(LogcatSession.devicesAttr, location.devices)
      // Each new session starts its counter at 0 and gets a fresh random run id.
      it.set(LogcatSession.counterAttr, 0)
      it.set(LogcatSession.deviceRunIdAttr, UID.random())
      it.set(LogcatSession.allAppIdsAttr, location.allAppIds)
      it.set(LogcatSession.appSelectionAttr, location.appSelection)
      it.set(LogcatSession.appUIDsAttr, "")
    }
  }
  return session
}
