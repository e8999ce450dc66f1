/*
 * Configures the completion history view type. It sets a display name and a bottom-panel default
 * position, marks the default location internal, and adds aliased new and jump actions. The
 * default location is gated on a license check, and the returned opener's view renders
 * CompletionContextView.
 */
package fleet.aiCompletion.frontend.debug

import fleet.aiCompletion.frontend.isJetBrainsLicense
import fleet.frontend.actions.`internal`
import fleet.frontend.layout.ToolPosition
import fleet.frontend.navigation.Open
import fleet.frontend.navigation.ViewTypeBuilder

internal object AiCompletionHistorytViewRegisterCompletionHistoryViewClosure : (ViewTypeBuilder<Unit>) -> Open<Unit> {
    override fun invoke(viewType: ViewTypeBuilder<Unit>): Open<Unit> {
        viewType.displayName = "AI Completion History"
        viewType.defaultPosition = ToolPosition.BottomPanel
        viewType.defaultLocation {
            `internal`()
            defineNewAction {
                alias("New AI Completion Context Tool")
            }
            defineJumpAction {
                alias("Jump to AI Completion Context Tool")
            }
            // The default location is only offered under a JetBrains license.
            DefaultLocation {
                // takeIf returns Unit when the license check passes and null otherwise.
                Unit.takeIf { isJetBrainsLicense() }
            }
        }
        return viewType.Open {
            viewType.View {
                Renderer {
                    CompletionContextView()
                }
            }
        }
    }
}
