package fleet.language.rust

import fleet.api.FileAddress
import fleet.frontend.editor.editorconfig.EditorConfigs
import fleet.frontend.editor.editorconfig.lookupIdeaKey

/** `ij_rust_align_multiline_binary_operation`: operands of a multiline binary expression line up; off unless set. */
fun isAlignMultilineBinaryExpression(configs: EditorConfigs, path: FileAddress?): Boolean =
  configs.lookupIdeaKey("rust_align_multiline_binary_operation", path)?.toBoolean() ?: false
