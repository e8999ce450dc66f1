package fleet.language.kotlin

import fleet.api.FileAddress
import fleet.frontend.editor.editorconfig.EditorConfigs
import fleet.frontend.editor.editorconfig.lookupIdeaKey

/** `ij_kotlin_align_multiline_binary_operation`: operands of a multiline binary expression line up; off unless set. */
fun isAlignMultilineBinaryExpression(configs: EditorConfigs, path: FileAddress?): Boolean =
  configs.lookupIdeaKey("kotlin_align_multiline_binary_operation", path)?.toBoolean() ?: false

/** `ij_kotlin_continuation_indent_in_elvis`: a line starting with `?:` takes the continuation indent; off unless set. */
fun continuationIndentInElvis(configs: EditorConfigs, path: FileAddress?): Boolean =
  configs.lookupIdeaKey("kotlin_continuation_indent_in_elvis", path)?.toBoolean() ?: false
