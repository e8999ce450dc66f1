package fleet.common.fus

/**
 * The reporter that a reporter entity holds.
 */
internal object StateReportersStartReportingClosure1x1x1 : (StateReportersEntity) -> StateReporter {
  override fun invoke(entity: StateReportersEntity): StateReporter = entity.reporter
}
