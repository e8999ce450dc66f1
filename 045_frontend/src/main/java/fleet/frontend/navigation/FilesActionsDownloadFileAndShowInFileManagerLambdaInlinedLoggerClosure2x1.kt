package fleet.frontend.navigation

/**
 * No-op callback that returns Unit.
 */
object FilesActionsDownloadFileAndShowInFileManagerLambdaInlinedLoggerClosure2x1 : () -> Unit {
  /**
   * Always returns Unit and has no side effects, so invoking it any number of times is harmless.
   */
  override fun invoke() = Unit
}
