package fleet.ai.frontend.auth

import androidx.compose.foundation.layout.ColumnScope

/**
 * Forwards the column scope unchanged to the wrapped builder.
 */
internal class AuthScreensAiScreenClosure1x1(private val builder: (ColumnScope) -> Unit) : (ColumnScope) -> Unit {
  override fun invoke(column: ColumnScope) {
    builder(column)
  }
}
