/*
 * Wraps an ID as a distinct type for popup exclusivity groups.
 */
package elnovia.ui.components

import elnovia.ID

/**
 * Inline, so the bare ID is usually stored at runtime.
 */
@JvmInline
value class PopupExclusivityGroupId(val id: ID)
