/*
 * Checks a reported file-type string against an allow-list built on demand. The list holds the
 * names, file names and extensions from file-name detection entries whose plugin passes
 * isSafeToReport, plus three fixed values. The set only grows and is never cleared.
 */
package fleet.frontend.editor.scratch

import fleet.common.language.FileNameMatcher
import fleet.common.language.MediaTypeFileNameDetectionSharedEntity
import fleet.dock.connectors.fus.EventContext
import fleet.dock.connectors.fus.ValidationResult
import fleet.dock.connectors.fus.ValidationRule
import fleet.kernel.plugins.isSafeToReport
import java.util.concurrent.ConcurrentHashMap

class FileTypesValidator() : ValidationRule {
  companion object {
    val RULE_ID = "fleet.file.type"
  }

  private val allowedValues: MutableSet<String> = ConcurrentHashMap.newKeySet()

  override fun validate(data: String, context: EventContext): ValidationResult {
    if (allowedValues.contains(data)) {
      return ValidationResult.ACCEPTED
    }

    // On a miss, every entry is scanned again, so entries registered after the last call become
    // accepted. A value that stays unknown causes a full rescan on every call.
    allowedValues += MediaTypeFileNameDetectionSharedEntity
      .all()
      .filter { it.pluginInfo.isSafeToReport() }
      .map {
        when (val fileNameMatcher = it.fileNameMatcher) {
          is FileNameMatcher.NameWithoutExtension -> fileNameMatcher.nameWithoutExtension
          is FileNameMatcher.Name -> fileNameMatcher.fileName
          is FileNameMatcher.Extension -> fileNameMatcher.extension
        }
      }
      .plus(listOf("unknown type", ".fleet/run.json", ".fleet/settings.json"))
      .distinct()
      .sorted()

    return if (allowedValues.contains(data)) ValidationResult.ACCEPTED
    else ValidationResult.REJECTED

  }
}
