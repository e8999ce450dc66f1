package fleet.language.kotlin

import fleet.api.FileAddress
import fleet.frontend.editor.editorconfig.EditorConfigs
import fleet.frontend.editor.editorconfig.lookupIdeaKey

/** `ij_kotlin_align_multiline_parameters`: parameters of a multiline declaration line up; on unless set. */
fun EditorConfigs.isAlignMultilineParameters(path: FileAddress?): Boolean =
  lookupIdeaKey("kotlin_align_multiline_parameters", path)?.toBoolean() ?: true

/** `ij_kotlin_align_multiline_parameters_in_calls`: arguments of a multiline call line up; off unless set. */
fun EditorConfigs.isAlignMultilineParametersInCalls(path: FileAddress?): Boolean =
  lookupIdeaKey("kotlin_align_multiline_parameters_in_calls", path)?.toBoolean() ?: false

/** `ij_kotlin_continuation_indent_in_parameter_lists`: parameters take the continuation indent; off unless set. */
fun EditorConfigs.isContinuationIndentInParameterLists(path: FileAddress?): Boolean =
  lookupIdeaKey("kotlin_continuation_indent_in_parameter_lists", path)?.toBoolean() ?: false

/** `ij_kotlin_continuation_indent_in_argument_lists`: arguments take the continuation indent; off unless set. */
fun EditorConfigs.isContinuationIndentInArgumentLists(path: FileAddress?): Boolean =
  lookupIdeaKey("kotlin_continuation_indent_in_argument_lists", path)?.toBoolean() ?: false
