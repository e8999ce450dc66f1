package fleet.common.topology

// Empty lambda; only its class is used to derive the logger name.
object LoggerNameSource : () -> Unit {
  override fun invoke() { }
}
