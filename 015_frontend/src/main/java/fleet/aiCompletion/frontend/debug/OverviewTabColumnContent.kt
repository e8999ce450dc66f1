/*
 * Builds the body of an AI completion debug overview as a vertical stack. It shows a "General"
 * heading, request and response rows drawn from the execution metadata, separators padded with 8dp
 * spacers, a metadata column and a final request section. That section looks up the call's request
 * and, when there is one, shows a toggle icon, a call metadata row and one of two viewers. The
 * shared showRawRequest cell links the pieces: clicking the icon flips it, and the viewer choice
 * at the bottom reads it. Depending on the cell, either the entity's request editor or a tree view
 * of the model is shown.
 */
package fleet.aiCompletion.frontend.debug

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.horizontalSeparator
import fleet.compose.theme.keys.TextStyleKeys
import fleet.frontend.ui.editor.defaultSimpleEditorViewSettings
import fleet.frontend.ui.editor.editorEntityView
import fleet.kernel.plugins.PluginScope

import elnovia.StateCell
import elnovia.ui.components.tree.TreeModel
import elnovia.ui.components.tree.treeView
import elnovia.windowManagement.api.WindowManager

/**
 * Is itself a composable function over ColumnScope, so an instance can be passed wherever column
 * content is expected; its constructor fields carry everything the request section needs.
 */
private class OverviewTabColumnContent(private val metadata: AiCompletionExecutionMetadata, private val showRawRequest: StateCell<Boolean>, private val pluginScope: PluginScope, private val windowManager: WindowManager, private val entity: AiCompletionHistoryViewEntity, private val model: TreeModel<Any>) : @Composable (ColumnScope) -> Unit {
  @Composable override fun invoke(column: ColumnScope) {
    with(column) {
      run {
        UiText("General", textStyle = TextStyleKeys.defaultSemiBold)
      }
      run {
        Spacer(modifier = Modifier.height(8.dp))
      }
      run {
        Row(verticalAlignment = Alignment.CenterVertically, content = metadata.MetadataRequestRow())
      }
      run {
        Row(verticalAlignment = Alignment.CenterVertically, content = metadata.MetadataResponseRow())
      }
      run {
        Spacer(modifier = Modifier.height(8.dp))
      }
      run {
        horizontalSeparator(modifier = Modifier.fillMaxWidth())
      }
      run {
        Spacer(modifier = Modifier.height(8.dp))
      }
      run {
        Row(content = EmptyRow())
      }
      run {
        Spacer(modifier = Modifier.height(8.dp))
      }
      run {
        Column(content = metadata.MetadataColumn())
      }
      run {
        Spacer(modifier = Modifier.height(8.dp))
      }
      run {
        horizontalSeparator(modifier = Modifier.fillMaxWidth())
      }
      run {
        Spacer(modifier = Modifier.height(8.dp))
      }
      run {
        // The request is read again each time this column composes. The delegated variable reads
        // and writes the shared StateCell, so a toggle here is seen wherever the same cell is
        // read.
        Column(content = { ->
          val request = metadata.call.getRequestOrNull()
          var showRawRequest by showRawRequest
          val pluginScope = pluginScope
          val windowManager = windowManager
          val entity = entity
          val model = model
          if ((request == null)) {
            // Without a request only this notice is drawn; the toggle, the call metadata row and
            // both viewers are skipped.
            run {
              UiText("Request wasn't performed", textStyle = TextStyleKeys.defaultSemiBold)
            }
          }
          else {
            run {
              Row(content = { ->
                run {
                  UiText("Raw request:", textStyle = TextStyleKeys.defaultSemiBold)
                }
                run {
                  Spacer(modifier = Modifier.width(8.dp))
                }
                run {
                  BoxWithConstraints(content = { ->
                    val pluginScope = pluginScope
                    val windowManager = windowManager
                    run {
                      // The icon image and its accessible description both follow the current
                      // flag, for example check_form with "Shown the raw request" while the flag
                      // is true.
                      Icon(if (showRawRequest) {
                        Resources.Drawables.ExternalIcons.check_form
                      }
                      else {
                        Resources.Drawables.ExternalIcons.uncheck_form
                      }, iconDescription = IconDescription(if (showRawRequest) {
                        "Shown the raw request"
                      }
                      else {
                        "Shown the data nodes JSON viewer"
                      }), border = Border(width = 1.dp, shape = RectangleShape, color = Color.Transparent), tint = null, modifier = Modifier.wrapContentSize(Alignment.Center).tooltip(TooltipPlacements.WindowRelativePlacement(WindowPopup.AlignmentStrategy.Cursor()), id = "showRawAiCompletionRequest") {
                        // The tooltip is placed at the cursor, relative to the window.
                        Text("Open in a separate tab")
                      }.gesturePointerInputModifier(preHandleHitTestEvent = { it ->
                        // Pressing the icon opens the raw request in its own tab
                        it.onEventType(PointerEventType.Press) { _ ->
                          pluginScope.launchInFluxScope {
                            // Runs inside the launched flux scope after the press: it builds a tab
                            // spec titled "Raw request" for the current window and dispatches it
                            // paired with that window's descriptor.
                            val spec = request.tabSpec(windowManager.windowDescriptor, "Raw request")
                            dispatch(OpenTabInWindowApi.action, windowManager.windowDescriptor to spec)
                          }
                        }
                      }).clickable(role = Role.Checkbox) {
                        // Clicking flips the shared flag, which recomposes the viewer choice
                        // below.
                        showRawRequest = !showRawRequest
                      })
                    }
                  }, modifier = defaultWrapSize)
                }
              })
            }
            run {
              Row(verticalAlignment = Alignment.CenterVertically, content = metadata.CallMetadataRow())
            }
            run {
              Spacer(modifier = Modifier.height(8.dp))
            }
            run {
              // True shows the entity's request editor with default simple settings; false shows
              // the tree view over model.
              if (showRawRequest) {
                editorEntityView(entity.requestEditor, settings = defaultSimpleEditorViewSettings())
              }
              else {
                treeView(model)
              }
            }
          }
        })
      }
    }
  }
}
