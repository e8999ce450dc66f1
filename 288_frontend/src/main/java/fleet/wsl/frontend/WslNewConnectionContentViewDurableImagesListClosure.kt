package fleet.wsl.frontend

// Supplies no images yet, which the content view shows as loading.
internal object WslNewConnectionContentViewDurableImagesListClosure : () -> List<WslDistributionAndVersion>? {
  /**
   * Always returns null, so the view stays in its loading state.
   */
  override fun invoke(): List<WslDistributionAndVersion>? {
    return null
  }
}
