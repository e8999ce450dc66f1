/*
 * Converts SVG files picked from the file context into Android VectorDrawable XML files.
 * filterSVGs keeps only the SVGs that sit inside Android projects, and the action closure passes
 * them to convertSvgToVectorDrawable. That function has the resources service convert each file
 * and hands the result to createXmlFile. createXmlFile either posts an error notification or
 * writes a sibling .xml file, then deletes the SVG if the host's auto-delete setting is on.
 */
package fleet.mercury.frontend

import fleet.api.FileAddress
import fleet.api.FsApi
import fleet.api.IOError
import fleet.api.ProtocolPath
import fleet.api.RpcResult
import fleet.api.child
import fleet.api.extension
import fleet.api.nameWithoutExtension
import fleet.api.parent
import fleet.common.fs.findProjectRoots
import fleet.common.settings.querySettingKeyOnHost
import fleet.common.topology.Filesystem
import fleet.frontend.navigation.ContextFile
import fleet.frontend.navigation.ContextFileType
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

val ConvertSvgToVectorDrawableActionId = ActionId("mercury/android/convert-svg-to-vd")

/**
 * Both vals would otherwise compile to the same JVM getter name, so this getter is renamed to
 * avoid the clash.
 */
@get:JvmName("getConvertSvgToVectorDrawableActionIdValue")
val convertSvgToVectorDrawableActionId: ActionId get() = ConvertSvgToVectorDrawableActionId

val convertSvgToVectorDrawableAction: Action = buildAction(ConvertSvgToVectorDrawableActionId, "Convert to VectorDrawable",
                                                           SvgConverterConvertSvgToVectorDrawableActionClosure)

internal fun convertSvgToVectorDrawable(mercuryResourcesService: MercuryAndroidResourcesApi, files: List<FileAddress>, coroutineScope: CoroutineScope) {
  // Each file is converted in its own coroutine in the caller's scope, so conversions run
  // concurrently and finish in no fixed order.
  files.forEach { file ->

    coroutineScope.launch {
      val result = mercuryResourcesService.convertSvgToVectorDrawable(file)
      createXmlFile(file, result)
    }

  }
}

private suspend fun createXmlFile(sourceSvgFile: FileAddress, vectorDrawableResult: VectorDrawableResult) {
  val filename = sourceSvgFile.path.name
  when (vectorDrawableResult) {
    is VectorDrawableResult.Error -> {
      change { createErrorNotification(vectorDrawableResult.message, "Failed to convert \'$filename\' to VectorDrawable") }
      return
    }
    is VectorDrawableResult.VectorDrawable -> {
      // The XML goes next to the source with its extension swapped, e.g. res/drawable/logo.svg
      // becomes res/drawable/logo.xml. With no parent directory the function returns, skipping
      // both the write and the deletion.
      val xmlFile = parent(sourceSvgFile)?.child(sourceSvgFile.nameWithoutExtension + ".xml") ?: return
      val vdContent = vectorDrawableResult.content
      createFile(xmlFile, vdContent) {
        "Failed to convert \'$filename\' to \'${xmlFile.path.name}\'"
      }
    }
  }

  // handle option to auto delete svg file
  if (querySettingKeyOnHost(sourceSvgFile.hostId, FleetMercurySettingsKeys.autoDeleteSvgAfterConvertAction)) {
    // Reached only after a successful conversion, since the error branch returns. With ifExists
    // false, the helper below deletes non-recursively without first checking the path.
    durable {
      Filesystem.lookup(sourceSvgFile.hostId)?.fs?.delete(sourceSvgFile.path, ifExists = false)
    }
  }
}

fun List<ContextFile>.filterSVGs(): List<FileAddress> {
  // Keeps entries that are plain files with an svg extension in any letter case, such as Logo.SVG,
  // and that have at least one Android project root.
  return filter {
    it.fileType == ContextFileType.File &&
            it.fileAddress.extension.equals("svg", ignoreCase = true) &&
            it.fileAddress.isInAndroidProject()
  }.map { it.fileAddress }
}

private fun FileAddress.isInAndroidProject(): Boolean {
  val projectRoots = findProjectRoots(this, ANDROID_CONFIGURATOR_ID)
  return projectRoots.any()
}

/**
 * The extension above compiles to a static method with this same name and parameter, so this one
 * is renamed on the JVM.
 */
@JvmName("filterSVGsOf")
fun filterSVGs(files: List<ContextFile>): List<FileAddress> = files.filterSVGs()

/**
 * With ifExists set, a path that is already gone is left alone and null is returned.
 */
internal suspend fun FsApi.delete(path: ProtocolPath, ifExists: Boolean): RpcResult<Unit, IOError>? =
  if (ifExists && fileAttributes(path).getOrNull() == null) null else delete(path, recursive = false)
