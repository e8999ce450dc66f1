/*
 * Creates a new UnresolvedSymbolDialogDataEntity within the given change and returns it. The
 * created entity has its uri and label attributes already filled.
 */
package fleet.frontend.code.daemon.ui

import com.jetbrains.rhizomedb.ChangeScope

import fleet.frontend.code.documentation.UnresolvedSymbolDialogDataEntity

internal object DocumentationViewDocumentationPopupViewClosure3 : (ChangeScope) -> UnresolvedSymbolDialogDataEntity {
  override fun invoke(dialogRenderer: ChangeScope): UnresolvedSymbolDialogDataEntity =
    dialogRenderer.new(UnresolvedSymbolDialogDataEntity) {
      // Both values are constants, so every entity made here carries the same uri and label.
      it.set(UnresolvedSymbolDialogDataEntity.uriAttr, "url to the documentation")
      it.set(UnresolvedSymbolDialogDataEntity.labelAttr, "text")
    }
}
