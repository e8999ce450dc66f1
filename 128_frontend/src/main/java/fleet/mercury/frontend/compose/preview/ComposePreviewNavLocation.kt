/*
 * Maps Compose preview target info to a navigation location and back, and stores a location's
 * target info in database entities. toNavLocation uses an Android location only when a configured
 * Android project root exists, and falls back to Desktop otherwise. createNewEntity makes a new
 * render session and view entity for a location. writeToEntity updates an existing view's session
 * in place. Both also update the rendering entity, when there is one, and increase its update
 * count. toLocation rebuilds a location from a stored view entity.
 */
package fleet.mercury.frontend.compose.preview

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
 * An Android target becomes a Desktop location when no configured Android project root is found,
 * so a Desktop location can carry Android target info.
 */
fun ComposePreviewTargetInfo.toNavLocation(): ComposePreviewNavLocation {
  return when (platform) {
    ComposePreviewRunningPlatform.Android -> findConfiguredAndroidProjectRoot()?.let { root ->
      ComposePreviewNavLocation.Android(this, root.fileAddress)
    } ?: ComposePreviewNavLocation.Desktop(this)
    ComposePreviewRunningPlatform.Desktop -> ComposePreviewNavLocation.Desktop(this)
  }
}

suspend fun ComposePreviewNavLocation.createNewEntity(): ComposePreviewViewEntity {
  // The rendering entity may be missing here; in that case only the session and the view entity
  // are created.
  val renderingEntity = ComposePreviewRenderingEntity.singleOrNull()
  // The root lookup runs before the change block. It links only the first active root that matches
  // the address under the Android configurator, and Desktop sessions get no root.
  val sharedProjectRootEntity = when (this) {
    is ComposePreviewNavLocation.Android -> findProjectRoots(
      sharedProjectRootFileAddress,
      ANDROID_CONFIGURATOR_ID
    )
      .firstOrNull { it.isActive() }
    is ComposePreviewNavLocation.Desktop -> null
  }

  return change {
    val session = shared {
      if (renderingEntity != null) {
        renderingEntity[ComposePreviewRenderingEntity.TargetInfoAttr] = targetInfo
        // The counter grows by one on every write, for example from 3 to 4.
        renderingEntity[ComposePreviewRenderingEntity.UpdateCountAttr] = renderingEntity.updateCount + 1
      }
      ComposePreviewRenderSession.new {
        // Every session starts with a random UID and the default combined state.
        it[ComposePreviewRenderSession.UIDAttr] = UID.random()
        it[ComposePreviewRenderSession.SharedProjectRootEntityAttr] = sharedProjectRootEntity
        it[ComposePreviewRenderSession.TargetInfoAttr] = targetInfo
        it[ComposePreviewRenderSession.StateAttr] = CombinedPreviewState.DEFAULT
      }
    }

    ComposePreviewViewEntity.new {
      it[ComposePreviewViewEntity.TargetInfoAttr] = targetInfo
      it[ComposePreviewViewEntity.SessionAttr] = session
    }
  }
}

suspend fun ComposePreviewNavLocation.writeToEntity(entity: ComposePreviewViewEntity) {
  // Uses single() rather than singleOrNull(), and reuses the session already linked to the view
  // instead of creating a new one.
  val renderingEntity = ComposePreviewRenderingEntity.single()
  val session = entity.session
  change {
    entity[ComposePreviewViewEntity.TargetInfoAttr] = targetInfo
    shared {
      session[ComposePreviewRenderSession.TargetInfoAttr] = targetInfo
      renderingEntity[ComposePreviewRenderingEntity.TargetInfoAttr] = targetInfo
      renderingEntity[ComposePreviewRenderingEntity.UpdateCountAttr] = renderingEntity.updateCount + 1
    }
  }
}

/**
 * Takes the root from the project root entity stored on the session rather than looking it up
 * again; with no stored root, the result is a Desktop location.
 */
fun ComposePreviewViewEntity.toLocation(): ComposePreviewNavLocation {
  return when (targetInfo.platform) {
    ComposePreviewRunningPlatform.Android -> {
      val root = session.sharedProjectRootEntity?.fileAddress
      if (root != null) {
        ComposePreviewNavLocation.Android(targetInfo, root)
      }
      else {
        ComposePreviewNavLocation.Desktop(targetInfo)
      }
    }
    ComposePreviewRunningPlatform.Desktop -> ComposePreviewNavLocation.Desktop(targetInfo)
  }
}
