/*
 * Declares the smart-mode problem ids for project import outcomes. It also adds a typed key that
 * stores an import's build progress id inside a problem's serializable open map.
 */
package fleet.plugins.smartMode.common

import fleet.api.BuildProgressId
import fleet.util.openmap.SerializableKey
import fleet.util.openmap.SerializableOpenMap

val failedImportSmartModeProblem: SmartModeProblemId = SmartModeProblemId("project.import.failed")

val importingRequiredSmartModeProblem: SmartModeProblemId = SmartModeProblemId("project.import.required")

val importingSucceedSmartModeInfo: SmartModeProblemId = SmartModeProblemId("project.import.succeed")

/**
 * The entry is serialized under this fixed string with BuildProgressId's serializer, so renaming
 * it would hide ids stored earlier.
 */
private val ImportOutputIdKey = SerializableKey<BuildProgressId, SmartModeProblemDomain>(
  "smart.mode.project.import.output.id",
  BuildProgressId.serializer()
)

/**
 * Yields null when the map has no output id.
 */
val SerializableOpenMap<SmartModeProblemDomain>.outputId: BuildProgressId?
  get() = get(ImportOutputIdKey)
fun SerializableOpenMap<SmartModeProblemDomain>.withOutputId(value: BuildProgressId): SerializableOpenMap<SmartModeProblemDomain> = assoc(ImportOutputIdKey, value)
