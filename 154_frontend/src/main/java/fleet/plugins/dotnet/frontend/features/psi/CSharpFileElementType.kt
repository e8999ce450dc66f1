package fleet.plugins.dotnet.frontend.features.psi

import fleet.com.intellij.lang.PsiBuilder
import fleet.com.intellij.psi.tree.IFileElementType

// Stub: parsing through this element type is not supported
class CSharpFileElementType : IFileElementType("CSharpFile", CSharpLanguage) {
  /**
   * Always throws, so callers must never parse files through this element type.
   */
  override fun parse(builder: PsiBuilder) {
    throw UnsupportedOperationException()
  }
}
