package fleet.plugins.markdown.frontend.preview

import fleet.frontend.ui.db.SharedInitialValuesDomain
import fleet.util.openmap.Key
import elnovia.ui.components.split.SplitState

/**
 * Typed key of the split state between a Markdown editor and its preview in the shared initial values domain, so a
 * new split view starts from the ratio the last one had.
 */
internal object MarkdownPreviewSplitKey : Key<SplitState, SharedInitialValuesDomain>
