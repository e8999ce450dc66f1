package fleet.frontend.run.impl.macro

// Reference to the auto-collapse worker
internal object CollapseRunConfigurationMacroRegisterCollapseMacroExtensionsClosure3 : suspend () -> Unit {
  /**
   * Suspends until autoCollapseMacroWorker returns.
   */
  override suspend fun invoke() {
    autoCollapseMacroWorker()
  }
}
