package fleet.frontend.editor.scratch

import com.jetbrains.fus.reporting.schema.EventFields
import com.jetbrains.fus.reporting.schema.EventLogGroup
import fleet.frontend.actions.ActionsReports
import fleet.common.fus.customValidation
import fleet.common.fus.eventLogGroup
import fleet.dock.connectors.fus.FusApiKind
import fleet.kernel.plugins.ContributionScope

@Suppress("DuplicatedCode")
object FileTypesReports {

  /**
   * The event set and field schema are tied to schemaVersion, so changing events or fields needs a
   * new version.
   */
  internal val EventGroup = EventLogGroup(
    groupId = "fleet.files",
    version = 8,
    type = EventLogGroup.Type.COUNTER,
    description = "File Types stats"
  )

  enum class Origin {
    // A user explicitly saves a scratch as a file via `Save File As` action or due to a file rename
    SAVED_AS_FILE,

    // A user explicitly chooses a file type via the `Choose File Type` action
    LANGUAGE_CHOSEN,

    // A user created a new file
    NEW_FILE_CREATION,
  }

  enum class Source {
    // A file on disk
    FILE,

    // A scratch
    SCRATCH,
  }

  private val OriginField =  EventFields.Enum<Origin>("origin", "where the user change originated from")
  private val SourceField =  EventFields.Enum<Source>("source", "subject of the change")
  /**
   * Values are checked by the rule registered under LanguageIdValidator.RULE_ID, not sent as free
   * text.
   */
  private val LanguageIdField =  EventFields.StringValidatedByCustomRule("language_id", LanguageIdValidator.RULE_ID, "language of a context file")

  /**
   * Fields are recorded in the order given here: source, language, origin.
   */
  val mediatypeDefinedEvent = EventGroup.registerEvent("mediatype_defined",
                                                       SourceField,
                                                       LanguageIdField,
                                                       OriginField,
                                                       "mediatype defined for a file or a scratch without changing its extension")

  /**
   * By its description, this should be reported only the first time an extension is set; later
   * renames or moves do not count.
   */
  val extensionDefinedEvent = EventGroup.registerEvent("extension_defined",
                                                       SourceField,
                                                       ActionsReports.FieldsDescriptor.fileTypeField,
                                                       OriginField,
                                                       "extension defined for a file or a scratch (the first time, renames/moves do not count)"
  )

}

/**
 * Registers both validators under their rule ids before the event group, so events that use those
 * rules can be checked.
 */
fun ContributionScope.registerFileTypesReporting() {
  customValidation(LanguageIdValidator.RULE_ID, ::LanguageIdValidator)
  customValidation(FileTypesValidator.RULE_ID, ::FileTypesValidator)

  eventLogGroup(
    FileTypesReports::EventGroup,
    FusApiKind.Main
  )
}
