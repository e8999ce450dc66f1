/*
 * Carries selected text, its context and optional source-file details as one serializable value.
 */
package fleet.ai.common

import fleet.api.FileAddress
import kotlinx.serialization.Serializable

/**
 * Each property type, FileAddress included, must have a serializer for this to compile.
 */
@Serializable
data class AiChatSnippetAttach(
  val presentableName: String,
  val selectedText: String,
  val context: String,
  val fileName: String?,
  val language: String?,
  val fileAddress: FileAddress?,
  val wholeFile: Boolean,
  val iconKey: String?,
)
