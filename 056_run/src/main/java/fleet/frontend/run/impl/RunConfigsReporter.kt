/*
 * Reports, as a project-level state event, how many run configurations exist and how they split by
 * type across two sources. report() gathers provided configs, tagged Backend, and document-based
 * configs, tagged RunJson. It logs the anonymized total along with one entry per type per source,
 * each giving that type's percentage of the overall total.
 */
package fleet.frontend.run.impl

import com.jetbrains.fus.reporting.schema.EventLogGroup
import fleet.common.fus.StateReporter
import fleet.common.fus.StateReporterType
import fleet.common.log
import fleet.common.run.impl.DocumentBasedRunConfigGroupEntity
import fleet.common.run.impl.ProvidedRunConfigGroupEntity

internal class RunConfigsReporter : StateReporter {

  override val group: EventLogGroup get() = RunConfigReports.stateEventGroup

  override suspend fun report() {
    val providedConfigs = ProvidedRunConfigGroupEntity.all().flatMap { it.configs() }
    val documentConfigs = DocumentBasedRunConfigGroupEntity.all().flatMap { it.configs() }
    // Both sources share this total as the denominator, so each percentage is a share of all
    // configs, not just of its own source.
    val totalConfigs = providedConfigs.size + documentConfigs.size
    RunConfigReports.stateEvent.log(RunConfigReports.anonymizeConfigsNum(totalConfigs),
                                    providedConfigs.groupBy { it.type }.map { (type, list) ->
                                      RunConfigReports.runConfigTypesField.buildValue {
                                        typeField = type.id
                                        runConfigSource = RunConfigReports.ConfigurationSource.Backend
                                        percentageField = anonymizePerc(list.size, totalConfigs)
                                      }
                                    } + documentConfigs.groupBy { it.type }.map { (type, list) ->
                                      RunConfigReports.runConfigTypesField.buildValue {
                                        typeField = type.id
                                        runConfigSource = RunConfigReports.ConfigurationSource.RunJson
                                        percentageField = anonymizePerc(list.size, totalConfigs)
                                      }
                                    })
  }

  /**
   * Integer division truncates, so 1 of 3 gives 33. A zero total never reaches here, because empty
   * lists produce no groups to map.
   */
  private fun anonymizePerc(size: Int, total: Int): Int = size * 100 / total

  override val type: StateReporterType = StateReporterType.project
}
