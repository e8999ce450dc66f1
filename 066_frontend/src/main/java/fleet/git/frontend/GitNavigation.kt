/*
 * Declares view type identifiers for git changes, history, revision diff, directory diff and
 * changes diff tabs, each typed by its location class. It also declares a serializer for caret
 * position lists.
 */
package fleet.git.frontend

import andel.editor.CaretPosition

import fleet.navigation.common.api.ViewTypeId

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer

val gitChangesTabViewTypeId: ViewTypeId<GitChangesTabLocation> = ViewTypeId("git-changes")

internal val gitHistoryTabTypeId: ViewTypeId<GitHistoryTabLocation> = ViewTypeId("git-history")

val gitRevisionDiffTabViewType: ViewTypeId<GitRevisionDiffTabLocaion> = ViewTypeId("git-revision-diff-tab")

val gitDirectoryDiffTypeId: ViewTypeId<GitDirectoryDiffLocation> = ViewTypeId("git-directory-diff")

val gitChangesDiffTabViewType: ViewTypeId<GitChangesDiffTabLocation> = ViewTypeId("git-changes-diff-tab")

/**
 * Serializes each caret with CaretPosition's own serializer, keeping list order.
 */
internal val CaretListSerializer: KSerializer<List<CaretPosition>> = ListSerializer(CaretPosition.serializer())
