/*
 * Wraps a fixed default value in a function that returns it unchanged on every call.
 */
package fleet.common.code.formatter

class ExternalReformatToolToolSettingsListKeyInvokeInlinedSettingsKeyDefaultClosure2x1(
  private val defaultValue: Any
) : () -> Any {
  override fun invoke(): Any {
    return defaultValue
  }
}
