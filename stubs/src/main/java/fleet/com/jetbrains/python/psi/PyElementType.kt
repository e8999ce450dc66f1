// Stands in for the Python element type classes of the maker's Python support.
package fleet.com.jetbrains.python.psi

import fleet.com.intellij.psi.tree.IElementType
import fleet.com.intellij.psi.tree.IFileElementType
import fleet.com.jetbrains.python.PythonLanguage

open class PyElementType(debugName: String) : IElementType(debugName, PythonLanguage)

open class PyFileElementType : IFileElementType("Python", PythonLanguage) {
  companion object {
    @JvmField
    val INSTANCE: PyFileElementType = PyFileElementType()
  }
}
