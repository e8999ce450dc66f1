/*
 * Registers a bottom-panel view type whose renderer shows a text dump of the focus tree from the
 * root of the current focus node. The renderer writes that dump into a StringBuilder and then
 * builds a scrollable editor from the builder's contents.
 */
package fleet.plugins.devkit.frontend

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import andel.editor.simpleEditor
import andel.text.Text
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import fleet.frontend.actions.`internal`
import fleet.frontend.layout.ToolPosition
import fleet.frontend.navigation.viewType
import fleet.frontend.ui.editor.simpleScrollableEditorView
import fleet.kernel.plugins.ContributionScope
import fleet.navigation.common.api.ViewTypeId
import kotlinx.serialization.builtins.serializer
import elnovia.ElnoviaContext
import elnovia._lambda
import elnovia.state
import elnovia.ui.core.dumpToBuffer
import elnovia.ui.core.focusNode
import elnovia.ui.withModifier

/**
 * The Unit type parameter matches the Unit serializer in the registration below, so this view
 * carries no state of its own.
 */
val TestTreeViewTypeId = ViewTypeId<Unit>("test-ui-tree")

fun ContributionScope.testTreeViewType() {
  viewType(TestTreeViewTypeId, Unit.serializer()) {
    displayName = "Test Tree"
    defaultPosition = ToolPosition.BottomPanel
    navigateAcrossTabGroups = true

    defaultLocation {
      `internal`()
      defineNewAction()
      defineJumpAction()
      DefaultLocation {
      }
    }

    Open {
      View {
        // The renderer runs in an ElnoviaContext, which testTreeLayout needs for focusNode, state
        // and _lambda.
        Renderer {
          testTreeLayout()
        }
      }
    }
  }
}

@Composable
private fun ElnoviaContext.testTreeLayout() {
  // The whole panel is painted with the theme's tool background.
  Column(modifier = Modifier.background(theme[ThemeKeys.toolBackground]),
         content = {
           UiText("Dumped tree")
           val buffer = StringBuilder()
           val focusRoot = focusNode.root
           // Fill the buffer with a dump of the focus tree
           _lambda {
             focusRoot.dumpToBuffer(buffer)
           }
           Spacer(modifier = Modifier.height(8.dp))
           Row(content = {
             Spacer(modifier = Modifier.width(8.dp))
             withModifier(Modifier.heightIn(min = 32.dp)) {
               // The editor text is a snapshot of buffer at the moment this state initializer
               // runs, so it holds only what dumpToBuffer has written by then.
               val editorState = state { simpleEditor(Text.fromString(buffer.toString())) }
               simpleScrollableEditorView(editorState)
             }
           })
         })
}
