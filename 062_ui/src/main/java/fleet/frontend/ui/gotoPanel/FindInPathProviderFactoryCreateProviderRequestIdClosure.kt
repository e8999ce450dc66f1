package fleet.frontend.ui.gotoPanel

/** No search asked for yet. */
internal object FindInPathProviderFactoryCreateProviderRequestIdClosure : () -> Long {
  override fun invoke(): Long = 0L
}
