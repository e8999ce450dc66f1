package fleet.ai.frontend.view

import fleet.ai.frontend.api.internal.AiAttachmentsPopup

/** [AiAttachmentsPopup.toggleMentions] for the '@' typed at [atSignIndex], filtering mentions by [filter]. */
internal fun AiAttachmentsPopup.toggleMentions(atSignIndex: Int, filter: String) = toggleMentions(offset = atSignIndex, prefix = filter)
