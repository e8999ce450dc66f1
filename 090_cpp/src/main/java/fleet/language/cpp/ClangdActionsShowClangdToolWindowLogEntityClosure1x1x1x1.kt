/*
 * Creates a clangd log entity inside a shared change, backed by two new empty documents that are
 * not temporary: one for the presentation and one for the model.
 */
package fleet.language.cpp

import andel.text.Text
import com.jetbrains.rhizomedb.ChangeScope
import fleet.cpp.common.ClangdLogEntity
import fleet.frontend.navigation.createDocument
import fleet.kernel.shared

internal object ClangdActionsShowClangdToolWindowLogEntityClosure1x1x1x1 : (ChangeScope) -> ClangdLogEntity {
  override fun invoke(cs: ChangeScope): ClangdLogEntity {
    return cs.shared {
      val presentation = createDocument(text = Text.fromString(""), asTemporary = false)
      val model = createDocument(text = Text.fromString(""), asTemporary = false)

      // The created entity is the block's last expression and becomes the returned value.
      new_(ClangdLogEntity) {
        it.set(ClangdLogEntity.presentationAttr, presentation)
        it.set(ClangdLogEntity.modelAttr, model)
      }
    }
  }
}
