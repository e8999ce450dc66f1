/*
 * Reads the host user file address during composition, then asks thisMemo.memo for a
 * LazySettingsDocument. That document's supplier returns the address captured by the memo block.
 */
package fleet.frontend.settings.layout

import androidx.compose.runtime.Composable

import fleet.frontend.settings.LazySettingsDocument

import elnovia.ElnoviaContext
import elnovia.memo

internal object SettingsTabSettingsViewHostLazySettingsDocumentClosure : @Composable (ElnoviaContext) -> LazySettingsDocument {
  @Composable override fun invoke(thisMemo: ElnoviaContext): LazySettingsDocument {
    val fsHostUserFileAddress = fsHostUserFileAddress()
    return thisMemo.memo {
      LazySettingsDocument { fsHostUserFileAddress }
    }
  }
}
