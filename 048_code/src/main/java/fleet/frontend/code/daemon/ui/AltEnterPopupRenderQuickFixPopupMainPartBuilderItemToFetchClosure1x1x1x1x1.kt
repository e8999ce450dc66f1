package fleet.frontend.code.daemon.ui

// Ignores its argument and always yields the captured fix.
internal class AltEnterPopupRenderQuickFixPopupMainPartBuilderItemToFetchClosure1x1x1x1x1(private val item: DaemonFix) : (DaemonFix?) -> DaemonFix {
  /**
   * The parameter shadows the field, so this.item is needed to return the captured fix.
   */
  override fun invoke(item: DaemonFix?): DaemonFix {
    return this.item
  }
}
