package fleet.plugins.markdown.frontend.preview

import com.jetbrains.rhizomedb.ChangeScope

import fleet.plugins.jcef.frontend.JcefBrowserEntity

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow

internal class MarkdownPreviewCreateMarkdownPreviewClosure4x1(
  private val browser: JcefBrowserEntity,
) : (ChangeScope) -> MarkdownPreviewEntity {
  override fun invoke(scope: ChangeScope): MarkdownPreviewEntity =
    scope.new(MarkdownPreviewEntity) {
      it[MarkdownPreviewEntity.browserViewAttr] = browser
      // Replay of one and no extra buffer: late collectors see the newest update, and an emit
      // while that slot is full drops the older value.
      it[MarkdownPreviewEntity.updatesAttr] = MutableSharedFlow(1, 0, BufferOverflow.DROP_OLDEST)
    }
}
