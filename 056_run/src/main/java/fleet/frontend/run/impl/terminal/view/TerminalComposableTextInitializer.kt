/*
 * A no-argument function object that returns an empty string on every call.
 */
package fleet.frontend.run.impl.terminal.view

private object TerminalComposableTextInitializer : () -> String {

  override fun invoke(): String {
    return ""
  }

}
