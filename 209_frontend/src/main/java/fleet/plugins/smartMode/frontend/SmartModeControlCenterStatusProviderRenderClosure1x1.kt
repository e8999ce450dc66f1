/*
 * Renders the Smart Mode status section of a column: a headline derived from the current
 * SmartModeState and the problem entities, a dimmed explanatory line, rows of controls, and a list
 * of problem notifications. The class is itself the composable lambda. Each invocation reads the
 * backend services and SmartModeProblemEntity records, then derives flags that decide which parts
 * appear and what the text says. Nested closure classes supply the row contents and a side effect
 * built from the provider and plugin scope.
 */
package fleet.plugins.smartMode.frontend

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.ElnoviaColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.api.BackendServiceApi
import fleet.common.WorkspaceEntity
import fleet.common.smartMode.SmartModeState
import fleet.common.topology.all
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.horizontalSeparator
import fleet.compose.theme.getTheme
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.text.ElnoviaParagraphStyle
import fleet.kernel.plugins.PluginScope
import fleet.plugins.smartMode.common.SmartModeProblemEntity
import fleet.plugins.smartMode.common.SmartModeProblemSeverity
import fleet.plugins.smartMode.common.restartRequiredRootTag
import fleet.plugins.smartMode.common.stopRequestedRootTag
import fleet.plugins.smartMode.common.title
import elnovia.impl.enterScope
import elnovia.impl.exitScope
import elnovia.sideEffect
import elnovia.ui.withModifier

/**
 * Holds the values captured from the enclosing render call; a non-empty backendTypes counts as
 * having controller services.
 */
internal class SmartModeControlCenterStatusProviderRenderClosure1x1(
    private val backendTypes: Set<String>,
    private val smartModeState: SmartModeState,
    private val currentWorkspace: WorkspaceEntity,
    private val pluginScope: PluginScope,
    private val provider: SmartModeControlCenterStatusProvider
) : @Composable (ElnoviaColumnScope) -> Unit {
    @Composable override fun invoke(column: ElnoviaColumnScope) {
        run {
            val hasAttachedBackendServices = !BackendServiceApi.all().isEmpty()
            val hasControllerServices = !backendTypes.isEmpty()
            val smartModeProblems = SmartModeProblemEntity.all()
            // Collects the restart-required root tag of each problem that carries one; problems
            // without such a tag are dropped, so the list may be empty.
            val restartRequiredBackends = smartModeProblems.mapNotNull { it.problemData.restartRequiredRootTag }
            // Only the first problem with a stop-requested tag is used; its title can replace the
            // default state text below.
            val stopRequestedProblem = smartModeProblems.firstOrNull { it.problemData.stopRequestedRootTag != null }
            // Stop-requested problems are excluded, so a requested stop alone never turns "on"
            // into "partially on"; only Error severity counts.
            val hasProblems = smartModeProblems.any { problem -> problem.severity == SmartModeProblemSeverity.Error && problem.problemData.stopRequestedRootTag == null }
            // Either kind of service is enough for Smart Mode to be enabled; this flag gates the
            // extra row and is passed to the control row.
            val canBeEnabled = hasControllerServices || hasAttachedBackendServices
            run {
                val title = run {
                    "Smart Mode is " + when (smartModeState) {
                        // RUNNING and IDLE both read as on; for example, RUNNING with one Error
                        // problem lacking a stop tag gives "Smart Mode is partially on".
                        SmartModeState.RUNNING, SmartModeState.IDLE -> if (hasProblems) { "partially on" } else { "on" }
                        SmartModeState.OFF -> { "off" }
                        SmartModeState.STARTING -> { "starting…" }
                        SmartModeState.STOPPING -> { "stopping…" }
                    }
                }
                run {
                    column.UiText(title, style = TextStyleKeys.defaultSemiBold)
                }
                run {
                    column.Spacer(Modifier.height(4.dp))
                }
                val stateText = run {
                    // Restart messages take precedence over stop and failure text; tags ["A", "B"]
                    // give "A, B backends restart is required…", a single "A" gives "A backend
                    // restart…".
                    if (restartRequiredBackends.isNotEmpty()) {
                        run {
                            (if (restartRequiredBackends.size == 1) {
                                run {
                                    restartRequiredBackends.first() + " backend"
                                }
                            } else {
                                run {
                                    (restartRequiredBackends.joinToString(", ") + " backends")
                                }
                            }) + " restart is required because some settings were changed"
                        }
                    } else {
                        run {
                            // Uses the stop-requested problem's title when one exists and is
                            // non-null; otherwise shows the failure text if hasProblems, else the
                            // generic description.
                            stopRequestedProblem?.problemData?.title ?: if (hasProblems) {
                                run {
                                    "Some of Smart Mode functionality didn't start properly"
                                }
                            } else {
                                run {
                                    "Analyzes code to provide completion, error detection, fixes, and refactorings"
                                }
                            }
                        }
                    }
                }
                run {
                    column.UiText(stateText, color = column.getTheme().get(ThemeKeys.textDimmed), style = TextStyleKeys.small, paragraphStyle = ElnoviaParagraphStyle.multiline)
                }
            }
            // This extra row appears only when services exist, Smart Mode is off and the workspace
            // is not trusted.
            if (canBeEnabled && smartModeState == SmartModeState.OFF && !currentWorkspace.trusted) {
                run {
                    column.Spacer(Modifier.height(8.dp))
                }
                run {
                    column.Row(verticalAlignment = Alignment.CenterVertically, content = SmartModeControlCenterStatusProviderRenderClosure1x1x1)
                }
            }
            run {
                column.Spacer(Modifier.height(8.dp))
            }
            run {
                // The control row is always shown, whatever the state, and receives the enablement
                // flag, workspace and plugin scope.
                column.Row(verticalAlignment = Alignment.CenterVertically, content = SmartModeControlCenterStatusProviderRenderClosure1x1x2(canBeEnabled, currentWorkspace, pluginScope))
            }
            run {
                // Registered with an empty key array and a body built from the provider and plugin
                // scope.
                column.sideEffect(*arrayOf(), body = SmartModeControlCenterStatusProviderRenderClosure1x1x3(provider, pluginScope))
            }
            // The separator and list appear whenever any problem exists, including
            // restart-required and stop-requested ones, not only errors.
            if (smartModeProblems.isNotEmpty()) {
                run {
                    column.Spacer(Modifier.height(12.dp))
                }
                run {
                    column.withModifier(Modifier.fillMaxWidth()) {
                        horizontalSeparator()
                    }
                }
                run {
                    column.Spacer(Modifier.height(4.dp))
                }
                run {
                    // Renders every problem in the order SmartModeProblemEntity.all() returns
                    // them, each preceded by an 8 dp spacer.
                    smartModeProblems.forEachIndexed { index1, notification ->
                        // each notification is rendered in its own scope keyed by its index
                        column.elnoviaState?.enterScope(index1)
                        run {
                            column.Spacer(Modifier.height(8.dp))
                        }
                        run {
                            column.renderNotification(notification)
                        }
                        // Closes the scope opened above before the next index; when elnoviaState
                        // is null, both the enter and exit calls are skipped together.
                        column.elnoviaState?.exitScope()
                    }
                }
            }
        }
    }
}
