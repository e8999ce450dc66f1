/*
 * Builds and returns a new ToolchainsListValidator instance on every invocation.
 */
package fleet.plugins.smartMode.frontend

internal object SmartModePluginLoadClosure15 : () -> ToolchainsListValidator {
  override fun invoke(): ToolchainsListValidator = ToolchainsListValidator()
}
