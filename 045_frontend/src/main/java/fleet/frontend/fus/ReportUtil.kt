/*
 * Turns file addresses and documents into telemetry strings that can only be known values: one of
 * the two .fleet JSON paths, a file-name matcher value from a reportable detection entity, or a
 * reportable language id, and otherwise a fixed "unknown" string. The two nested field classes
 * build an enum validation rule from a supplier.
 */
package fleet.frontend.fus

import com.jetbrains.fus.reporting.schema.StringEventField
import com.jetbrains.fus.reporting.schema.StringListEventField
import com.jetbrains.rhizomedb.entities
import fleet.api.FileAddress
import fleet.api.name
import fleet.common.document.DocumentEntity
import fleet.common.document.languageId
import fleet.common.fs.endsWith
import fleet.common.language.FileNameMatcher
import fleet.common.language.MediaTypeDefinitionSharedEntity
import fleet.common.language.findDetectionEntity
import fleet.kernel.plugins.isSafeToReport

internal class ReportUtil{
  internal data class StringFieldValidatedByAllowedValues(
    override val name: String,
    override val description: String?,
    val allowedValues: () -> List<String>,
  ) : StringEventField() {
    /**
     * The supplier is called again on every read, so for allowed values a and b the rule is
     * "{enum:a|b}".
     */
    override val validationRule: List<String>
      get() = listOf("{enum:${allowedValues().joinToString("|")}}")
  }


  internal data class StringListFieldValidatedByAllowedValues(
    override val name: String,
    override val description: String?,
    val allowedValues: () -> List<String>,
  ) : StringListEventField() {
    override val validationRule: List<String>
      get() = listOf("{enum:${allowedValues().joinToString("|")}}")
  }
  companion object{
    internal const val FILE_TYPE_UNKNOWN = "unknown type"
    internal const val FILE_LANG_UNKNOWN = "unknown language"

    private const val PATH_DELIM = '/'
    const val RUN_JSON_MEDIATYPE = ".fleet/run.json"
    const val SETTINGS_JSON_MEDIATYPE = ".fleet/settings.json"
    const val THIRD_PARTY = "3rd party"

    /**
     * Get file type by its FileAddress.
     * Only file name matchers of entities that are safe to report are used.
     */
    fun getFileType(fileAddress: FileAddress?): String {
      // The constant is split into the segments .fleet and settings.json and matched as a path
      // suffix. This check runs before the matchers, so these paths win over any detected type.
      if (fileAddress?.path?.endsWith(
          *SETTINGS_JSON_MEDIATYPE.split(PATH_DELIM).toTypedArray())
      == true) return SETTINGS_JSON_MEDIATYPE

      if (fileAddress?.path?.endsWith(
          *RUN_JSON_MEDIATYPE.split(PATH_DELIM).toTypedArray())
        == true) return RUN_JSON_MEDIATYPE

      // Takes the first reportable entity in the order findDetectionEntity returns them. A null
      // address passes a null name.
      return findDetectionEntity(fileAddress?.name)
        .filter { isSafeToReport(it.pluginInfo) }
        .map { entity->
          when(val matcher = entity.fileNameMatcher){
            is FileNameMatcher.Name -> matcher.fileName
            is FileNameMatcher.Extension -> matcher.extension
            is FileNameMatcher.NameWithoutExtension -> matcher.nameWithoutExtension
          }
        }
        .firstOrNull() ?:
      return FILE_TYPE_UNKNOWN
    }

    fun getLanguageId(document: DocumentEntity?): String {
      val langId = document?.languageId ?: return FILE_LANG_UNKNOWN

      // The id is reported only if some media type definition with this id comes from a reportable
      // plugin.
      val isSafe = entities(MediaTypeDefinitionSharedEntity.languageIdAttr, langId)
        .filter { isSafeToReport(it.pluginInfo) }
        .any()
      return if(isSafe) langId.name else FILE_LANG_UNKNOWN
    }
  }
}
