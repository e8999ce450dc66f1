package fleet.mercury.frontend.fus

import com.jetbrains.fus.reporting.schema.BooleanEventField
import com.jetbrains.fus.reporting.schema.EventFields
import com.jetbrains.fus.reporting.schema.EventId2
import com.jetbrains.fus.reporting.schema.EventLogGroup
import com.jetbrains.fus.reporting.schema.FieldListDescription
import com.jetbrains.fus.reporting.schema.StringListEventField
import com.jetbrains.fus.reporting.schema.VarargEventId
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.fus.StateReporter
import fleet.common.fus.StateReporterType
import fleet.common.log
import fleet.mercury.common.ANDROID_CONFIGURATOR_ID
import fleet.mercury.common.XCODE_CONFIGURATOR_ID

/** Usage events of multiplatform projects: which kinds the opened project holds, and what the wizard made. */
object MercuryProjectReports {
  val EventGroup = EventLogGroup("kmp.project", 1, EventLogGroup.Type.STATE, "Kotlin Multiplatform projects")

  private val XcodeField: BooleanEventField = EventFields.Boolean("xcode", "The project has an Xcode project root")
  private val AndroidField: BooleanEventField = EventFields.Boolean("android", "The project has an Android project root")

  val ProjectKindsEvent: EventId2<Boolean, Boolean> = EventGroup.registerEvent("project_kinds", XcodeField, AndroidField, "Kinds of the project roots")

  /** The fields of a project made by the wizard: the targets chosen in its receipt. */
  object WizardProjectFieldsDescriptor : FieldListDescription() {
    val TargetsField: StringListEventField =
      EventFields.StringList("targets", listOf("android", "ios", "browser", "desktop", "backend"), "Targets chosen in the wizard")

    init {
      field(TargetsField)
    }
  }

  val WizardProjectEvent: VarargEventId<WizardProjectFieldsDescriptor> =
    EventGroup.registerEvent("wizard_project", MercuryProjectReportsWizardProjectEventClosure, "A project made by the wizard")
}

/** Reports once a period whether the project holds Xcode and Android roots. */
internal class MercuryProjectReporter : StateReporter {
  override val type: StateReporterType = StateReporterType.project
  override val group: EventLogGroup get() = MercuryProjectReports.EventGroup

  override suspend fun report() {
    val configurators = SharedProjectRootEntity.all().flatMap { it.configurators }.toSet()
    log(MercuryProjectReports.ProjectKindsEvent, XCODE_CONFIGURATOR_ID in configurators, ANDROID_CONFIGURATOR_ID in configurators)
  }
}
