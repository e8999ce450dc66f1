/*
 * Converts between preview target info, navigation locations and persisted view entities. An
 * Android location is produced only when an Android project root can be found; otherwise every
 * path falls back to Desktop. createNewEntity and writeToEntity store a location inside a change
 * block. They write target info to the view entity and, within shared, to the render session and
 * the rendering entity, whose update count is bumped each time.
 */
package fleet.mercury.frontend.compose.preview

import fleet.common.fs.SharedProjectRootEntity
import fleet.common.fs.findProjectRoots
import fleet.common.fs.isActive
import fleet.kernel.change
import fleet.kernel.shared
import fleet.mercury.common.ANDROID_CONFIGURATOR_ID
import fleet.mercury.common.compose.ComposePreviewRenderingEntity
import fleet.mercury.common.compose.ComposePreviewTargetInfo
import fleet.mercury.common.compose.preview.ComposePreviewRenderSession
import fleet.mercury.frontend.util.findConfiguredAndroidProjectRoot
import fleet.mercury.protocol.compose.ComposePreviewRunningPlatform
import fleet.mercury.protocol.compose.preview.CombinedPreviewState
import fleet.util.UID

/**
 * An Android target with no configured Android root becomes a Desktop location, so the location
 * type may differ from the target's platform.
 */
internal fun ComposePreviewTargetInfo.toNavLocation(): ComposePreviewNavLocation =
  when (val platform = platform) {
    ComposePreviewRunningPlatform.Android -> {
      val androidRoot = findConfiguredAndroidProjectRoot()
      if (androidRoot != null) {
        ComposePreviewNavLocation.Android(this, androidRoot.fileAddress)
      }
      else {
        ComposePreviewNavLocation.Desktop(this)
      }
    }
    ComposePreviewRunningPlatform.Desktop -> ComposePreviewNavLocation.Desktop(this)
  }

private fun ComposePreviewNavLocation.sharedProjectRootEntity(): SharedProjectRootEntity? =
  when (this) {
    is ComposePreviewNavLocation.Android -> {
      // Picks the first active root registered for the Android configurator at the stored address,
      // or null when none is active.
      findProjectRoots(this.sharedProjectRootFileAddress, ANDROID_CONFIGURATOR_ID).firstOrNull { it.isActive() }
    }
    is ComposePreviewNavLocation.Desktop -> {
      null
    }
  }

internal suspend fun ComposePreviewNavLocation.createNewEntity(): ComposePreviewViewEntity {
  // Read before the transaction with singleOrNull. When it is missing, only the session and view
  // entity are created; writeToEntity instead calls single.
  val ce = ComposePreviewRenderingEntity.singleOrNull()
  return change {
    val session = shared {
      if (ce != null) {
        ce[ComposePreviewRenderingEntity.targetInfoAttr] = this@createNewEntity.targetInfo
        // Bumping the counter, for example from 4 to 5, gives a new value even when the same
        // target info is written again.
        ce[ComposePreviewRenderingEntity.updateCountAttr] = ce.updateCount.plus(1L)
      }

      // Each new view gets its own session with a random UID and the default combined state. This
      // session is the value the shared block returns.
      ComposePreviewRenderSession.new {
        it[ComposePreviewRenderSession.UIDAttr] = UID.random()
        it[ComposePreviewRenderSession.sharedProjectRootEntityAttr] = this@createNewEntity.sharedProjectRootEntity()
        it[ComposePreviewRenderSession.targetInfoAttr] = this@createNewEntity.targetInfo
        it[ComposePreviewRenderSession.stateAttr] = CombinedPreviewState.DEFAULT
      }
    }

    ComposePreviewViewEntity.new {
      it[ComposePreviewViewEntity.targetInfoAttr] = this@createNewEntity.targetInfo
      it[ComposePreviewViewEntity.sessionAttr] = session
    }
  }
}

/**
 * Updates an existing entity in place and keeps its current session, rewriting only target info
 * and the project root. The session's UID and state are left untouched.
 */
internal suspend fun ComposePreviewNavLocation.writeToEntity(entity: ComposePreviewViewEntity) {
  val ce = ComposePreviewRenderingEntity.single()
  val session = entity.session
  change {
    entity[ComposePreviewViewEntity.targetInfoAttr] = this@writeToEntity.targetInfo
    shared {
      session[ComposePreviewRenderSession.targetInfoAttr] = this@writeToEntity.targetInfo
      session[ComposePreviewRenderSession.sharedProjectRootEntityAttr] = this@writeToEntity.sharedProjectRootEntity()
      ce[ComposePreviewRenderingEntity.targetInfoAttr] = this@writeToEntity.targetInfo
      ce[ComposePreviewRenderingEntity.updateCountAttr] = ce.updateCount.plus(1L)
    }
  }
}

/**
 * Rebuilds a location from stored data. Android is kept only when the session has a root entity
 * with a non-null file address; otherwise it becomes Desktop, matching the fallback in
 * toNavLocation.
 */
internal fun ComposePreviewViewEntity.toLocation(): ComposePreviewNavLocation {
  return when (val platform = targetInfo.platform) {
    ComposePreviewRunningPlatform.Android -> {
      val androidRoot = session.sharedProjectRootEntity
      if (androidRoot != null) {
        val androidRootFileAddress = androidRoot.fileAddress
        if (androidRootFileAddress != null) {
          ComposePreviewNavLocation.Android(targetInfo, androidRootFileAddress)
        }
        else {
          ComposePreviewNavLocation.Desktop(targetInfo)
        }
      }
      else {
        ComposePreviewNavLocation.Desktop(targetInfo)
      }
    }
    ComposePreviewRunningPlatform.Desktop -> ComposePreviewNavLocation.Desktop(targetInfo)
  }
}
