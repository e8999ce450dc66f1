/*
 * Creates a new ConnectionErrorBanner entity in the given ChangeScope, with its action display
 * name set to the fixed text "AI Action Name".
 */
package fleet.ai.frontend

import com.jetbrains.rhizomedb.ChangeScope

internal object AiPluginLoadClosure7 : Function1<ChangeScope, ConnectionErrorBanner> {
  override fun invoke(dialogRenderer: ChangeScope): ConnectionErrorBanner {
    return dialogRenderer.new_(ConnectionErrorBanner) {
      it[ConnectionErrorBanner.actionDisplayNameAttr] = "AI Action Name"
    }
  }
}
