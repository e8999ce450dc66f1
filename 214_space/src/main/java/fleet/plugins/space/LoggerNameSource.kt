package fleet.plugins.space

// Its class serves as the source of the logger name
internal object LoggerNameSource : () -> Unit {
  /**
   * Does nothing; only the object's class matters, as the name source for the logger.
   */
  override fun invoke() {}
}
