package fleet.mercury.frontend.execution

import com.jetbrains.rhizomedb.entities

import fleet.api.FileAddress
import fleet.api.extension
import fleet.api.parent
import fleet.api.parents
import fleet.common.document.EditorEntity
import fleet.common.document.documentFileEntity
import fleet.common.fs.ConfiguratorId
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.run.api.guessLocation
import fleet.protocol.run.TaskType

import elnovia.model.ActionId
import elnovia.model.ActionRegistrar
import elnovia.model.LookupScope
import elnovia.model.Requirement

/** Builds the Gradle project of the Kotlin file open in the last editor (see [MercuryBuildBuildGradleProjectActionClosure]). */
fun ActionRegistrar.buildGradleProjectAction() =
  action(ActionId("mercury/build-gradle-project"), "Build Gradle Project", MercuryBuildBuildGradleProjectActionClosure)

/**
 * The file open in the last editor, when its extension is [extension], paired with the project root that
 * builds it: the nearest root at or above the file that [configuratorId] configures or, failing that, the
 * root that one of [runTaskTypes] would run in, when [configuratorId] configures it. Null when the editor
 * shows no file, the file has another extension, or no such root exists; the build actions then offer
 * nothing.
 */
internal fun LookupScope.findBuildActionContext(
  editorEntity: Requirement<EditorEntity>,
  configuratorId: ConfiguratorId,
  extension: String,
  runTaskTypes: Array<TaskType>,
): Pair<FileAddress, SharedProjectRootEntity>? {
  val buildFile = editorEntity.value.document.documentFileEntity?.fileAddress ?: return null
  if (buildFile.extension != extension) return null
  val root = buildFile.parents
               .flatMap { folder -> SharedProjectRootEntity.fileAddressAttr.entities(folder) }
               .firstOrNull { configuratorId in it.configurators }
             ?: buildFile.parent()?.let { folder ->
               runTaskTypes.firstNotNullOfOrNull { type ->
                 @Suppress("DEPRECATION")
                 type.guessLocation(folder)?.takeIf { configuratorId in it.configurators }
               }
             }
  return root?.let { buildFile to it }
}

/** [findBuildActionContext] for one run task type. */
internal fun LookupScope.findBuildActionContext(
  editorEntity: Requirement<EditorEntity>,
  configuratorId: ConfiguratorId,
  extension: String,
  runTaskType: TaskType,
): Pair<FileAddress, SharedProjectRootEntity>? =
  findBuildActionContext(editorEntity, configuratorId, extension, arrayOf(runTaskType))
