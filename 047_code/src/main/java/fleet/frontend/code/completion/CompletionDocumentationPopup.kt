/*
 * Declares the documentation popup entity for a completion session and turns it into an editor
 * document component. The component renders it with the current composition density.
 */
package fleet.frontend.code.completion

import andel.editor.DocumentComponent
import androidx.compose.ui.platform.LocalDensity
import com.jetbrains.rhizomedb.CascadeDeleteBy
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.Unique
import fleet.frontend.code.documentation.BaseDocEntity

interface CompletionDocumentationPopup : BaseDocEntity {
  /**
   * Unique keeps at most one popup per session, and CascadeDeleteBy removes the popup when its
   * session is deleted.
   */
  @Unique
  @CascadeDeleteBy
  var completionSession: CompletionSessionEntity

  /**
   * The lambda runs per render, so density is read from the composition at that moment, not when
   * asComponent is called.
   */
  fun asComponent(changeScope: ChangeScope): DocumentComponent = DocumentComponent { snapshot ->
    val density = LocalDensity.current

    CompletionDocumentationPopup(
      changeScope = changeScope,
      popup = this,
      density = density,
      snapshot = snapshot,
    )
  }
}
