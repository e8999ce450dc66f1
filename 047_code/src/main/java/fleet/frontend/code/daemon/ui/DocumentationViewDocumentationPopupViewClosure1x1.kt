/*
 * Renders a documentation popup by casting it to BaseDocEntity and passing it to documentationView
 * with false. A popup of any other type makes the cast throw ClassCastException.
 */
package fleet.frontend.code.daemon.ui

import androidx.compose.runtime.Composable

import fleet.frontend.code.documentation.BaseDocEntity
import fleet.frontend.code.documentation.DocumentationPopupEntity
import elnovia.ElnoviaContext

internal object DocumentationViewDocumentationPopupViewClosure1x1 : @Composable (ElnoviaContext, DocumentationPopupEntity) -> Unit {


  @Composable override fun invoke(toEditorPopup: ElnoviaContext, popup: DocumentationPopupEntity) {
    toEditorPopup.documentationView(popup as BaseDocEntity, false)
  }

}
