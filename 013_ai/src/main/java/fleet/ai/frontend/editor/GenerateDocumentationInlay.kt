/*
 * Defines a marker inlay for a "Generate documentation" hint, the Compose row drawn for it, and
 * the wiring that keeps it current. A worker launches one closure per visible editor of each
 * document. subscribeForGenerateDocumentationInlay watches the primary caret offset and the
 * document text, debounces for 50 ms, and runs an entity-scoped body for the latest change only.
 * findGenerateDocumentationInlay locates the inlay entity for the editor's document.
 */
package fleet.ai.frontend.editor

import andel.lines.Inlay
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.jetbrains.rhizomedb.lookupOne
import fleet.ai.frontend.AiActionIds
import fleet.common.document.DocumentEntity
import fleet.common.document.EditorEntity
import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.withTooltip
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.text.ElnoviaTextDecoration
import fleet.compose.theme.theme
import fleet.frontend.editor.getVisibleEditors
import fleet.frontend.editor.multiCaret
import fleet.frontend.icons.IconKeys
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.worker
import fleet.kernel.rete.collectLatestMatch
import fleet.kernel.rete.each
import fleet.kernel.rete.filterNotNull
import fleet.kernel.rete.launchOnEach
import fleet.kernel.rete.matchesFlow
import fleet.kernel.rete.query
import fleet.kernel.withEntities
import kotlinx.coroutines.flow.debounce
import elnovia.ElnoviaContext
import elnovia.model.CommonTrigger
import elnovia.model.performAction
import elnovia.ui.components.editor.editorTextSpec
import elnovia.ui.components.triggerToShortcut
import elnovia.ui.text.Link

/**
 * Singleton marker. Its hashCode is constant and every GenerateDocumentationInlay compares equal,
 * so markup collections treat all references to it as one value.
 */
public object GenerateDocumentationInlay : Inlay {
   /**
    * Anchors the inlay after the end of its range.
    */
   public override val binding: Inlay.Binding = Inlay.Binding.AfterRange


   public override fun toString(): String {
      return "GenerateDocumentationInlay";
   }

   public override fun hashCode(): Int {
      return 833177445;
   }

   public override operator fun equals(other: Any?): Boolean {
      if (this === other) {
         return true;
      } else if (other !is GenerateDocumentationInlay) {
         return false;
      } else {
         return true;
      }
   }

   /**
    * Declares that this inlay does not split surrounding text decorations.
    */
   public override val breaksDecorations: Boolean = false

}

/**
 * The worker follows every document's visible editors, skips null entries, and launches the
 * closure for each editor with the plugin scope.
 */
internal fun ContributionScope.registerGenerateDocumentationInlays(pluginScope: PluginScope) {
  worker("generate documentation inlays worker") {
    DocumentEntity.each().getVisibleEditors().filterNotNull().launchOnEach(
      GenerateDocumentationInlayRegisterGenerateDocumentationInlaysClosure1x1(pluginScope)
    )
  }
}

@Composable
fun ElnoviaContext.generateDocumentationInlay() {
  Row(
    verticalAlignment = Alignment.CenterVertically
  ) {
    Spacer(Modifier.width(8.dp))

    // The shortcut in the tooltip comes from the QuickFixes trigger, not from a fixed key.
    withTooltip("Press ${triggerToShortcut(CommonTrigger.QuickFixes)} to Generate Documentation") {
      val editorTextSpec = editorTextSpec()
      Link(
        text = "Generate documentation",
        textSpec = editorTextSpec,
        color = theme[ThemeKeys.linkTextDefault],
        textDecoration = ElnoviaTextDecoration(
          color = theme[ThemeKeys.textDimmed],
          style = ElnoviaTextDecoration.Style.BORDER,
          position = ElnoviaTextDecoration.Position.OVER
        )
      ) {
        // Clicking runs the generate-documentation action through the current action context.
        actionContext.performAction(AiActionIds.generateDocumentation)
      }
    }

    Spacer(Modifier.width(4.dp))

    // A trailing assistant icon after a 4 dp gap.
    Icon(IconKeys.Ai.assistant)
  }
}

internal suspend fun EditorEntity.subscribeForGenerateDocumentationInlay() {
  val eEntity = this
  // Pairing caret offset with document text makes a change in either one emit a new match.
  query {
    this.multiCaret.primaryCaret.offset to this.document.text
  }.matchesFlow()
    .debounce(50)
    .collectLatestMatch { (_, _) ->
      withEntities(
        eEntity,
        body = GenerateDocumentationInlaySubscribeForGenerateDocumentationInlayClosure3x1(this@subscribeForGenerateDocumentationInlay, eEntity)
      )
    }
}

/**
 * Looks up by document rather than by editor, so the result is null when no inlay entity exists
 * for that document.
 */
internal fun EditorEntity.findGenerateDocumentationInlay(): GenerateDocumentationInlayEntity? {
  return lookupOne(GenerateDocumentationInlayEntity::document, document)
}
