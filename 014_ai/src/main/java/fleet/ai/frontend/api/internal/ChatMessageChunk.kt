/*
 * Defines the closed set of serializable pieces a chat message can hold: plain or Markdown text,
 * interactive questions and progress, code snippet references, project templates, Docker project
 * setups and unit test generation results. Because the interfaces are sealed, a `when` over a
 * chunk can be exhaustive.
 */
package fleet.ai.frontend.api.internal

import fleet.ai.frontend.testspark.api.TestGenerationState
import fleet.api.FileAddress
import fleet.api.workspace.document.LanguageId
import fleet.api.workspace.document.MediaType
import fleet.common.ai.AiProject
import fleet.util.UID
import kotlinx.serialization.Serializable

@Serializable
public sealed interface ChatMessageChunk {
  public sealed interface Text : ChatMessageChunk {
    public val content: String

    @Serializable
    public data class Plain(override val content: String) : Text

    @Serializable
    public data class Markdown(override val content: String) : Text
  }

  public sealed interface Function : ChatMessageChunk {
    /**
     * The answer defaults to null when none is given.
     */
    @Serializable
    public data class Question(
      public val question: String,
      public val variants: List<String>,
      public val answer: String? = null,
    ) : Function

    @Serializable
    public data class PersistentProgress(public val text: String, public val finished: Boolean = false) : Function
  }

  /**
   * Refers to a snippet entity by UID rather than carrying the code text. The file name, address
   * and snippet type are all optional.
   */
  @Serializable
  public data class CodeSnippet(
    public val chatSnippetEntityUID: UID,
    public val fileName: String? = null,
    public val fileAddress: FileAddress? = null,
    public val snippetType: CodeSnippetType? = null,
  ) : ChatMessageChunk

  @Serializable
  public data class ProjectTemplateChunk(
    public val value: AiProject,
    public val options: Options = Options()
  ) : ChatMessageChunk {
    /**
     * By default, file preview, the create button and hint text are on and `finished` is true. The
     * other flags are off.
     */
    @Serializable
   public data class Options(
      public val allowFilePreview: Boolean = true,
      public val allowFileProgress: Boolean = false,
      public val allowCreateButton: Boolean = true,
      public val allowRegenerateButton: Boolean = false,
      public val allowCreateInDockerButton: Boolean = false,
      public val allowHintText: Boolean = true,
      public val finished: Boolean = true,
      public val infoText: String = ""
    ) {
     public companion object {
        /**
         * Turns off every flag, including `finished`, and leaves `infoText` empty.
         */
        public val disabled: Options = Options(
          allowFilePreview = false,
          allowFileProgress = false,
          allowCreateButton = false,
          allowRegenerateButton = false,
          allowCreateInDockerButton = false,
          allowHintText = false,
          finished = false,
          infoText = ""
        )
        /**
         * Differs from `disabled` only in turning file preview back on.
         */
        public val withFilePreview: Options = disabled.copy(allowFilePreview = true)
      }
    }
  }

  /**
   * `imageName` is required. The container name and id default to empty strings, and the
   * devcontainer and Dockerfile addresses default to null.
   */
  @Serializable
  public data class ProjectInDockerChunk(
    public val project: AiProject,
    public val projectDir: FileAddress,
    public val devcontainer: FileAddress? = null,
    public val dockerfile: FileAddress? = null,
    public val imageName: String,
    public val containerName: String = "",
    public val containerId: String = ""
  ) : ChatMessageChunk

  /**
   * Holds the test generation state together with the test suite entity id and the file's previous
   * content. The language and media type may be null.
   */
  @Serializable
  public data class UnitTestGenerationChunk(
    public val state: TestGenerationState,
    public val testSuiteEntityId: UID,
    public val filename: String,
    public val previousContent: String,
    public val languageId: LanguageId?,
    public val mediaType: MediaType?
  ) : ChatMessageChunk
}
