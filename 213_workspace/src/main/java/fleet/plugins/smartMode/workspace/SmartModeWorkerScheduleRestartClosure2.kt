package fleet.plugins.smartMode.workspace

/** The next restart stamp of a host: one above its current stamp, or the first for a host without one. */
internal object SmartModeWorkerScheduleRestartClosure2 : (RestartStamp?) -> RestartStamp {
  override fun invoke(stamp: RestartStamp?): RestartStamp = stamp?.inc() ?: RestartStamp(0)
}
