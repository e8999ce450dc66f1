/*
 * Turns SVG files inside Android projects into VectorDrawable XML files placed beside them, and
 * can delete the source SVG afterwards. convertSvgToVectorDrawable starts one coroutine per file.
 * Each coroutine asks the resources service for a conversion and passes the result to
 * createXmlFile. That function either shows an error notification or writes the XML. If the host
 * setting is on, it then opens the XML, closes the SVG tab and deletes the SVG. filterSVGs picks
 * the candidate files from context files.
 */
package fleet.mercury.frontend

import com.jetbrains.rhizomedb.exists
import fleet.api.FileAddress
import fleet.api.child
import fleet.api.extension
import fleet.api.nameWithoutExtension
import fleet.api.parent
import fleet.common.fs.findProjectRoots
import fleet.common.settings.querySettingKeyOnHost
import fleet.common.topology.Filesystem
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.TabEntity
import fleet.frontend.layout.closeTab
import fleet.frontend.layout.lastFocusedWindow
import fleet.frontend.navigation.ContextFile
import fleet.frontend.navigation.ContextFileType
import fleet.frontend.navigation.navigate
import fleet.frontend.notifications.createErrorNotification
import fleet.kernel.change
import fleet.mercury.common.ANDROID_CONFIGURATOR_ID
import fleet.mercury.common.FleetMercurySettingsKeys
import fleet.mercury.frontend.util.createFile
import fleet.mercury.protocol.MercuryAndroidResourcesApi
import fleet.mercury.protocol.VectorDrawableResult
import fleet.rpc.client.durable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import elnovia.model.Action
import elnovia.model.ActionId
import elnovia.model.buildAction

val ConvertSvgToVectorDrawableActionId: ActionId = ActionId("mercury/android/convert-svg-to-vd")

val convertSvgToVectorDrawableAction: Action = buildAction(
  ConvertSvgToVectorDrawableActionId,
  "Convert to VectorDrawable",
  SvgConverterConvertSvgToVectorDrawableActionClosure
)

internal fun convertSvgToVectorDrawable(
  mercuryResourcesService: MercuryAndroidResourcesApi,
  files: List<FileAddress>,
  coroutineScope: CoroutineScope,
  tab: TabEntity,
) {
  // Each file is converted in its own coroutine in the given scope, so this function returns
  // before any conversion finishes.
  files.forEach { file ->
    coroutineScope.launch {
      val vectorDrawableResult = mercuryResourcesService.convertSvgToVectorDrawable(file)
      // Every file gets the same tab. With auto-delete on, the first conversion to finish closes
      // it, and later ones skip closing because the tab no longer exists.
      createXmlFile(file, vectorDrawableResult, tab)
    }
  }
}

private suspend fun createXmlFile(sourceSvgFile: FileAddress, vectorDrawableResult: VectorDrawableResult, tabEntity: TabEntity?) {
  val filename = sourceSvgFile.path.name
  when (vectorDrawableResult) {
    is VectorDrawableResult.Error -> {
      change {
        createErrorNotification(vectorDrawableResult.message, """Failed to convert '$filename' to VectorDrawable""")
      }
    }
    is VectorDrawableResult.VectorDrawable -> {
      // When the SVG has no parent directory, nothing is written and the SVG is kept.
      val parentDir = sourceSvgFile.parent() ?: return
      // Example: res/drawable/logo.svg yields res/drawable/logo.xml in the same directory.
      val xmlFile = parentDir.child("${sourceSvgFile.nameWithoutExtension}.xml")
      val content = vectorDrawableResult.content

      createFile(xmlFile, content) {
        """Failed to convert '$filename' to '${xmlFile.path.name}'"""
      }
      // The setting is read on the host that owns the SVG. When it is off, the SVG and its tab
      // stay as they are.
      val autoDeleteSvgAfterConvert = querySettingKeyOnHost(sourceSvgFile.hostId,
                                                            FleetMercurySettingsKeys.autoDeleteSvgAfterConvertAction)
      if (!autoDeleteSvgAfterConvert)
        return

      // Open the generated XML and close the SVG tab before the source file is deleted
      if (tabEntity != null) {
        val opts = ShowOpts(window = lastFocusedWindow())
        navigate(xmlFile, opts = opts)
        if (tabEntity.exists()) {
          closeTab(tabEntity)
        }
      }

      // If no filesystem is found for the host, the lookup is null and nothing is deleted.
      durable {
        Filesystem.lookup(sourceSvgFile.hostId)?.fs?.delete(sourceSvgFile.path, false)
      }
    }
  }
}

/**
 * Keeps plain files with an svg extension in any letter case, such as LOGO.SVG, that also lie
 * under an Android project root, and returns their addresses.
 */
fun List<ContextFile>.filterSVGs() =
  filter { it.fileType == ContextFileType.File && it.fileAddress.extension.equals("svg", ignoreCase = true) && it.fileAddress.isInAndroidProject() }
    .map { it.fileAddress }

/**
 * True when at least one project root is found for this file with the Android configurator id.
 */
private fun FileAddress.isInAndroidProject() =
  findProjectRoots(this, ANDROID_CONFIGURATOR_ID).any()
