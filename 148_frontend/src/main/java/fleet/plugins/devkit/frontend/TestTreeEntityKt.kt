/*
 * Registers a bottom-panel view type for the "test-ui-tree" id and provides the composable that
 * renders a text dump of the focus tree. The view type's Open handler is built from the builder
 * scope, while testTreeLayout draws a heading, fills a shared StringBuilder from the focus tree
 * root and hands that buffer to an editor state shown in a scrollable editor.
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

import fleet.compose.theme.theme
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.ThemeKeys
import fleet.frontend.actions.internal
import fleet.frontend.layout.ToolPosition
import fleet.frontend.navigation.viewType
import fleet.frontend.ui.editor.simpleScrollableEditorView
import fleet.kernel.plugins.ContributionScope
import fleet.navigation.common.api.ViewTypeId

import kotlinx.serialization.builtins.serializer

import elnovia.ElnoviaContext
import elnovia._lambda
import elnovia.state
import elnovia.ui.withModifier
import elnovia.ui.core.dumpToBuffer
import elnovia.ui.core.getFocusNode

/**
 * The Unit type argument, matched by Unit.serializer() below, means the view carries no
 * per-instance data.
 */
private val TestTreeViewTypeId = ViewTypeId<Unit>("test-ui-tree")

fun ContributionScope.testTreeViewType() {
  viewType(TestTreeViewTypeId, Unit.serializer()) {
    displayName = "Test Tree"
    defaultPosition = ToolPosition.BottomPanel
    navigateAcrossTabGroups = true
    defaultLocation {
      internal()
      defineNewAction()
      defineJumpAction()
      DefaultLocation {}
    }
    Open(TestTreeEntityTestTreeViewTypeClosure1x2(this))
  }
}

@Composable
internal fun ElnoviaContext.testTreeLayout() {
  Column(modifier = Modifier.background(theme[ThemeKeys.toolBackground])) {
    UiText("Dumped tree")
    // The same buffer instance is filled below and passed into the editor state, so the editor
    // shows whatever the dump wrote.
    val buffer = StringBuilder()
    val focusNode = getFocusNode()
    // Dumping starts at the root rather than the focused node, so the whole tree is shown
    // whichever node has focus.
    val focusRoot = focusNode.root
    // Fill the buffer with the dump of the whole focus tree, starting at its root
    _lambda {
      focusRoot.dumpToBuffer(buffer)
    }
    Spacer(Modifier.height(8.dp))
    Row {
      Spacer(Modifier.width(8.dp))
      // The 32.dp minimum height keeps the editor visible even when the dump is empty.
      withModifier(Modifier.heightIn(min = 32.dp)) {
        val editorState = state(TestTreeEntityTestTreeLayoutEditorStateClosure1x2x1x1(buffer))
        simpleScrollableEditorView(editorState)
      }
    }
  }
}
