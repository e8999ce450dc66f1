/*
 * Adds file-tree extensions for Xcode project files: an "Active" label beside the workspace file,
 * a worker that keeps those labels current, and two context-menu entries. Each file's label State
 * is cached in a MercuryFileTreeCellCacheEntity keyed by file address. The extender hands out that
 * cached State, and the worker rewrites every cached value when the first XcodeWorkspaceEntity
 * changes. isAllowedFile gates both the label and the switch-project menu.
 */
package fleet.mercury.frontend.util

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.entity

import fleet.api.FileAddress
import fleet.api.name
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.filetree.FilesTreeCellExtender
import fleet.frontend.filetree.FilesTreeCellExtenderEntity
import fleet.frontend.filetree.RightContentData
import fleet.frontend.filetree.extension.internal.FilesTreeMenuExtender
import fleet.frontend.filetree.extension.internal.filesTreeMenuExtension
import fleet.frontend.ui.components.ActionMenuItem
import fleet.kernel.change
import fleet.kernel.plugins.worker
import fleet.kernel.rete.collect
import fleet.kernel.rete.query
import fleet.mercury.common.entities.XcodeWorkspaceEntity
import fleet.mercury.frontend.MercuryDataKeys
import fleet.mercury.frontend.convertSvgToVectorDrawableActionId
import fleet.mercury.frontend.filterSVGs

private val ProjectFileExtensions = listOf(".xcodeproj", ".xcworkspace")

private val ProjectActiveData = RightContentData.Text("Active")

fun ChangeScope.mercuryFilesTreeExtenders() {
  FilesTreeCellExtenderEntity.new {
    it[FilesTreeCellExtenderEntity.extenderAttr] = object : FilesTreeCellExtender {
      override suspend fun rightContentData(fileAddress: FileAddress): State<RightContentData?>? {
        if (!isAllowedFile(fileAddress)) return null

        return change {
          // Reusing the cached entity means the tree always holds the same State object, so the
          // worker's later writes reach it.
          val stateEntity = MercuryFileTreeCellCacheEntity.fileAddressAttr.entity(fileAddress)
          stateEntity?.state
          ?: MercuryFileTreeCellCacheEntity.new {
            it[MercuryFileTreeCellCacheEntity.fileAddressAttr] = fileAddress
            // Only the initial value is computed here; later changes come from the worker below.
            it[MercuryFileTreeCellCacheEntity.stateAttr] = mutableStateOf(computeRightContentData(fileAddress))
          }.state
        }
      }
    }
    it[FilesTreeCellExtenderEntity.priorityAttr] = 1
  }

  worker {
    query {
      // When no workspace entity exists the result is null, and the worker then clears every
      // cached label.
      XcodeWorkspaceEntity.all().firstOrNull()
    }.collect { _, xcodeWorkspaceEntity ->
      change {
        MercuryFileTreeCellCacheEntity.all().forEach { cell ->
          cell.state.value = if (cell.fileAddress == xcodeWorkspaceEntity?.path) ProjectActiveData else null
        }
      }
    }
  }

  // Switch-project menu item for .xcodeproj and .xcworkspace files
  filesTreeMenuExtension(FilesTreeMenuExtender { focusAnchor ->
    val fileAddress = focusAnchor[FleetDataKeys.files]?.firstOrNull()?.fileAddress?.takeIf(::isAllowedFile) ?: return@FilesTreeMenuExtender null
    // The chosen project file travels to the action under targetXcodeProject; only the first
    // selected file is used.
    val context = focusAnchor.put(MercuryDataKeys.targetXcodeProject, fileAddress)
    listOfNotNull(
      ActionMenuItem(switchProjectActionId, context),
    )
  }, 1)

  // Context menu for .svg files
  filesTreeMenuExtension(FilesTreeMenuExtender { focusAnchor ->
    val contextFiles = focusAnchor[FleetDataKeys.files] ?: return@FilesTreeMenuExtender null
    // The menu appears if any selected file passes filterSVGs; the whole focus anchor, not just
    // the SVGs, goes to the action.
    if (contextFiles.filterSVGs().isEmpty()) return@FilesTreeMenuExtender null

    listOfNotNull(
      ActionMenuItem(convertSvgToVectorDrawableActionId, focusAnchor)
    )
  }, 1)
}

internal fun isAllowedFile(fileAddress: FileAddress): Boolean {
  // The suffix match ignores case, so "App.XcodeProj" counts as allowed.
  val allowedFile = ProjectFileExtensions.any { fileAddress.name.lowercase().endsWith(it) }
  if (allowedFile) {
    // We do not need xcodeproj + xcworkspace for same project in the tree
    if (fileAddress.name == "project.xcworkspace") {
      // For example "App.xcodeproj/project.xcworkspace" returns false here, while the exact-name
      // check above is case-sensitive.
      val parentDirName = fileAddress.path.parent()?.name?.lowercase()
      if (parentDirName?.endsWith(".xcodeproj") == true) return false
    }
  }
  return allowedFile
}

/**
 * Gives the initial label: "Active" only when the address equals the first workspace entity's
 * path.
 */
private fun computeRightContentData(fileAddress: FileAddress): RightContentData? {
  // Only the first workspace entity counts as the active one, matching the worker above.
  val workspaceAddress = XcodeWorkspaceEntity.all().firstOrNull()?.path
  return if (fileAddress == workspaceAddress) ProjectActiveData else null
}
