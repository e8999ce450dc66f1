// Stand-in for the C++ plugin's tree node types.
package com.cpp.psi

import com.cpp.CppLanguage
import fleet.com.intellij.psi.tree.IElementType

object CppElementsTypes {
  @JvmField val DUMMY_NODE: IElementType = IElementType("DUMMY_NODE", CppLanguage)
}
