package fleet.language.cpp

import elnovia.model.EditorSchemeGenerator

/** The text attributes of C, C++ and CUDA code: the keys of the editor scheme, suffixed with the language. */
internal object CppEditorScheme : EditorSchemeGenerator("cpp")
